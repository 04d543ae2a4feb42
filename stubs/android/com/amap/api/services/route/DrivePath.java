/*
 * Stand-in for the AMap route search SDK (com.amap.api.services), whose servers cannot be reached
 * here: a drive search answers with the great-circle line between the two points.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final List<LatLonPoint> polyline;

    DrivePath(float distance, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.polyline = polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** The points the path passes between its start and its end. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
