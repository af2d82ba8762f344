// Stand-in for the AMap SDK's Marker: a point on the map stand-in, drawn as a dot.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A marker made by AMap.addMarker. It keeps its options and whether its info window is shown.
 */
public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final View view;
    private boolean infoWindowShown;

    /**
     * @param owner the map's marker list, which remove() takes it out of
     * @param view  the view to redraw when the marker changes
     */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        view.invalidate();
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
