// Stand-in for the AMap SDK's Polyline: a line on the map stand-in, as route overlays draw it.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A line made by AMap.addPolyline.
 */
public class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> owner;
    private final View view;

    /**
     * @param owner the map's line list, which remove() takes it out of
     * @param view  the view to redraw when the line goes
     */
    public Polyline(List<LatLng> points, List<Polyline> owner, View view) {
        this.points = points;
        this.owner = owner;
        this.view = view;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
