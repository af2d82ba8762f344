// Stand-in for the AMap search SDK's WalkPath: one walking route of a WalkRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends Path {

    public WalkPath(List<LatLonPoint> polyline) {
        super(polyline);
    }
}
