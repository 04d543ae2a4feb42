/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which cannot be had here: a plain view and a
 * map that keeps its camera and what is drawn on it, with only the members this project calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, null);
    }

    /**
     * Centres the bounds; the zoom is the level at which the larger span fills about one tile.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Padding is ignored here; the real factory fits the bounds to the view's size less the
        // padding.
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
        float zoom = span > 0 ? (float) Math.max(3, Math.min(19, Math.log(360 / span) / Math.log(2))) : 19;
        return new CameraUpdate(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
    }
}
