// Stand-in for the AMap search SDK's route path: the points one route runs through, which the
// route overlays draw. Base of WalkPath and DrivePath.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    private final List<LatLonPoint> polyline;

    public Path(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    /** The points of the route, from start to target. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
