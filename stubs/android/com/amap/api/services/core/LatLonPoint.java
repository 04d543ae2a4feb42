/*
 * Stand-in for the AMap route search SDK (com.amap.api.services), whose servers cannot be reached
 * here: a drive search answers with the great-circle line between the two points.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
