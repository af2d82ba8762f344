// Stand-in for the AMap SDK's route overlay: draws a route path on the map stand-in as a line
// with a start and a target marker. Base of WalkRouteOverlay and DrivingRouteOverlay.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    /** Titles of the two end markers; the map route screen tells them apart by these. */
    public static final String TITLE_START = "起点";
    public static final String TITLE_TARGET = "终点";

    private final AMap map;
    private final Path path;
    private final LatLonPoint start;
    private final LatLonPoint target;
    private Marker startMarker;
    private Marker targetMarker;
    private Polyline line;

    public RouteOverlay(Context context, AMap map, Path path, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.target = target;
    }

    /** Adds the route line and the start and target markers. */
    public void addToMap() {
        line = map.addPolyline(points());
        startMarker = map.addMarker(new MarkerOptions().position(toLatLng(start)).title(TITLE_START));
        targetMarker = map.addMarker(new MarkerOptions().position(toLatLng(target)).title(TITLE_TARGET));
    }

    /** Takes off what addToMap put on the map. */
    public void removeFromMap() {
        if (line != null) {
            line.remove();
            startMarker.remove();
            targetMarker.remove();
        }
        line = null;
        startMarker = null;
        targetMarker = null;
    }

    /** Moves the camera so the whole route shows. */
    public void zoomToSpan() {
        List<LatLng> points = points();
        double south = start.getLatitude();
        double north = south;
        double west = start.getLongitude();
        double east = west;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 50));
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        points.add(toLatLng(start));
        for (LatLonPoint point : path.getPolyline()) {
            points.add(toLatLng(point));
        }
        points.add(toLatLng(target));
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
