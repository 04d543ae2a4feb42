/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which cannot be had here: a plain view and a
 * map that keeps its camera and what is drawn on it, with only the members this project calls.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
