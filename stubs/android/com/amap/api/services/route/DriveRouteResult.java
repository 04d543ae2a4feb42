/*
 * Stand-in for the AMap route search SDK (com.amap.api.services), whose servers cannot be reached
 * here: a drive search answers with the great-circle line between the two points.
 */
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(RouteSearch.FromAndTo fromAndTo, DrivePath path) {
        super(fromAndTo);
        paths = Collections.singletonList(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
