// Stand-in for the AMap location SDK's AMapLocation: an Android Location with the city and district
// it lies in ("" when unknown). Fixes come from Android's LocationManager, so none carries an error.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final String city;
    private final String district;

    public AMapLocation(Location location, String city, String district) {
        super(location);
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }
}
