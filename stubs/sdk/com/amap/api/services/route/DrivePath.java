// Stand-in for the AMap search SDK's DrivePath: one driving route of a DriveRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {

    public DrivePath(List<LatLonPoint> polyline) {
        super(polyline);
    }
}
