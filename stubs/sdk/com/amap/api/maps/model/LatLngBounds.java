// Stand-in for the AMap SDK's LatLngBounds: the box a route overlay asks the map camera to show.
package com.amap.api.maps.model;

/**
 * A box between a south-west and a north-east corner.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
