package com.teldavo.dajie.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * A screen that waits for the user's position from AmayaGPSUtil.
 */
public interface AmayaGPSCallbackListener {

    /** The new position. */
    void gpsupdateCallback(AMapLocation aMapLocation);

    /** true asks AmayaGPSUtil to also look up the address of the new position. */
    boolean requestAddress();

    /** The address of the position, when requestAddress() said true; rCode 0 is success. */
    void gpsRegeocodeSearched(RegeocodeResult result, int rCode);

    void gpsGeocodeSearched(GeocodeResult result, int rCode);

    /** The latitude this listener is keyed on, or null. */
    Double getKeyLatitude();
}
