/*
 * Gets one position fix from the AMap location SDK and hands it out. Callers add listeners and
 * then call updateGPS(true). The first fix stops the updates, writes the latitude and longitude to
 * XApplication.user, and passes the location to each waiting listener. For every listener whose
 * requestAddress() returns true, it also starts an asynchronous reverse-geocode. Listeners last
 * for one fix only, and updateGPS(false) cancels both the request and the waiting listeners.
 */
package com.teldavo.dajie.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldavo.dajie.activity.XApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user's position with the AMap location SDK. The next fix goes to XApplication.user
 * (latitude, longitude) and to every listener added since the last fix, then the listeners are
 * dropped and the updates stop.
 */
public class AmayaGPSUtil {

    private static final String TAG = AmayaGPSUtil.class.getSimpleName();

    /**
     * Static and shared by all callers. It is emptied on every fix and on updateGPS(false), so a
     * screen must add itself again for each fix.
     */
    private static final List<AmayaGPSCallbackListener> listeners = new ArrayList<>();
    /**
     * Null until the first start, in which case stop() does nothing.
     */
    private static LocationManagerProxy proxy;

    private static final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            onFix(location);
        }

        // Only the AMapLocation overload above feeds onFix; the plain Location callback and the
        // provider callbacks are ignored.
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** Adds a listener for the next fix (once). */
    public static void addCallbackListener(AmayaGPSCallbackListener listener) {
        // The duplicate check uses equals, so adding the same listener twice still gives it only
        // one callback per fix.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** true asks for the position; false stops asking and drops the listeners. */
    public static void updateGPS(boolean start) {
        if (start) {
            proxy = LocationManagerProxy.getInstance(XApplication.getContext());
            // Asks for repeated updates from the "lbs" provider with the values 2000 and 10.
            // Because onFix stops the updates at the first fix, only one location is used.
            proxy.requestLocationData("lbs", 2000, 10, locationListener);
        } else {
            stop();
            listeners.clear();
        }
    }

    private static void onFix(AMapLocation location) {
        AmayaLog.i(TAG, "onFix()...lat=" + location.getLatitude() + "--lon=" + location.getLongitude());
        // Updates are stopped before any listener runs, so a second fix cannot arrive and deliver
        // to the same listeners again.
        stop();
        XApplication.user.setLatitude(location.getLatitude());
        XApplication.user.setLongitude(location.getLongitude());
        // The list is copied and cleared before any callback runs. A listener that adds itself
        // again inside gpsupdateCallback then waits for the next fix, and the loop never walks a
        // list that is being changed.
        List<AmayaGPSCallbackListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (final AmayaGPSCallbackListener listener : waiting) {
            listener.gpsupdateCallback(location);
            if (listener.requestAddress()) {
                GeocodeSearch search = new GeocodeSearch(XApplication.getContext());
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        listener.gpsRegeocodeSearched(result, rCode);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        listener.gpsGeocodeSearched(result, rCode);
                    }
                });
                LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
                // Looks up the address within 200 m of the fix. The result and its rCode come back
                // later on the listener set above and are passed on unchanged.
                search.getFromLocationAsyn(new RegeocodeQuery(point, 200, "autonavi"));
            }
        }
    }

    private static void stop() {
        if (proxy != null) {
            proxy.removeUpdates(locationListener);
        }
    }
}
