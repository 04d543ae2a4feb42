/*
 * Draws a driving route on an AMap: markers for the start, the end and any via points, plus one
 * polyline that runs from the start through the path's points to the end. The constructor only
 * stores data. addToMap creates the map objects and keeps them so removeFromMap can take them off
 * again, and zoomToSpan moves the camera to fit the same line. The two setters only affect the
 * next addToMap.
 */
package com.alvetix.design.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、终点、途经点标记和路线
 */
public class DrivingRouteOverlay {

    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLng mStart;
    private LatLng mEnd;
    /**
     * Via points stay in the search-service point type until markers are made; null means there
     * are none.
     */
    private List<LatLonPoint> mThroughPoints;
    private boolean mNodeIconVisible = true;
    private boolean mColorfulLine;
    /**
     * Collects markers in the order start, end, then via points. addToMap appends without
     * clearing, so removeFromMap must run before the route is added again.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private Polyline mLine;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPoints) {
        mAMap = amap;
        mDrivePath = path;
        mStart = toLatLng(start);
        mEnd = toLatLng(end);
        mThroughPoints = throughPoints;
    }

    /**
     * Converts to the map's LatLng, latitude first; a null point throws.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 是否显示途经点标记
     */
    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    /**
     * 是否用醒目的颜色画路线
     */
    public void setIsColorfulline(boolean colorful) {
        mColorfulLine = colorful;
    }

    public void addToMap() {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart).title("起点")));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd).title("终点")));
        if (mNodeIconVisible && mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")));
            }
        }
        // getLinePoints builds a new list on each call. The colorful option draws rgb(0, 153, 0)
        // green, otherwise the line is blue, and the width is 12.
        mLine = mAMap.addPolyline(new PolylineOptions().addAll(getLinePoints())
                .color(mColorfulLine ? Color.rgb(0, 153, 0) : Color.BLUE).width(12));
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        if (mLine != null) {
            mLine.remove();
            // Clearing the field makes a second removeFromMap do nothing.
            mLine = null;
        }
    }

    /**
     * 移动镜头显示整条路线
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : getLinePoints()) {
            builder.include(point);
        }
        // The bounds cover every point of the drawn line, and 50 is the padding kept around them.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Adds the start and end around the path's own points, so the line reaches the marker
     * positions even when the path begins or ends elsewhere; mDrivePath must not be null.
     */
    private List<LatLng> getLinePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(mStart);
        for (LatLonPoint point : mDrivePath.getPolyline()) {
            points.add(toLatLng(point));
        }
        points.add(mEnd);
        return points;
    }
}
