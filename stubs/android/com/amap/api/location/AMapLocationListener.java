/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device service that cannot be had
 * here: it reports the last known location that Android's LocationManager holds.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
