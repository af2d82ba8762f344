// Stand-in for the AMap SDK's BitmapDescriptor: names the marker icon; the map stand-in draws markers as dots.
package com.amap.api.maps.model;

/**
 * A marker icon, kept as the drawable resource id it was made from.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
