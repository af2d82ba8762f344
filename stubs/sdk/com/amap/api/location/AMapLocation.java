// Stand-in for the AMap location SDK's AMapLocation: an Android Location with the city and district
// it lies in ("" when unknown).
package com.amap.api.location;

import android.location.Location;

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
}
