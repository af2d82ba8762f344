// Stand-in for the AMap SDK's CameraPosition: where the map stand-in looks and how close.
package com.amap.api.maps.model;

/**
 * The map camera: its center, zoom level (world width is 256 * 2^zoom pixels), tilt and bearing.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
