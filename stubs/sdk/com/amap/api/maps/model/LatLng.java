// Stand-in for the AMap SDK's LatLng: a latitude/longitude pair in degrees, as the map stand-in uses it.
package com.amap.api.maps.model;

/**
 * A position on the map, in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
