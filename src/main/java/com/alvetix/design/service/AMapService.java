/*
 * Plugs into the AMap SDK as both a map location source and a location-update listener, and
 * carries an Activity that callers attach with setActivity and read back with getActivity.
 */
package com.alvetix.design.service;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;

public class AMapService implements LocationSource, AMapLocationListener {
    Activity activity;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
     }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
