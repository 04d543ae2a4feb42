/*
 * Stand-in for the AMap route search SDK (com.amap.api.services), whose servers cannot be reached
 * here: a drive search answers with the great-circle line between the two points.
 */
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
    BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
