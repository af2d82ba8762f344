// Stand-in for the AMap location SDK's LocationManagerProxy: gets fixes from Android's LocationManager
// (GPS or network provider) and hands them to AMapLocationListeners as AMapLocation, with the city
// and district from Android's Geocoder when the device has one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The one proxy of the application; after destory(), or for another application (a new test's),
     * the next call makes a new one.
     */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /**
     * Registers the listener with the system LocationManager; fixes arrive on the main thread. A
     * provider the system knows ("gps", "network") is used as it is; any other name (such as
     * "lbs") means both the network and the GPS provider. A listener registered again replaces
     * its earlier registration.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        listeners.put(listener, systemListener);
        List<String> known = locationManager.getAllProviders();
        if (known.contains(provider)) {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, systemListener, Looper.getMainLooper());
            return;
        }
        for (String system : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (known.contains(system)) {
                locationManager.requestLocationUpdates(system, minTime, minDistance, systemListener, Looper.getMainLooper());
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener systemListener = listeners.remove(listener);
        if (systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    /** Stops every registration of this proxy and lets getInstance make a new one. */
    public void destory() {
        for (LocationListener systemListener : listeners.values()) {
            locationManager.removeUpdates(systemListener);
        }
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private AMapLocation toAMapLocation(Location location) {
        String city = null;
        String district = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                    district = addresses.get(0).getSubLocality();
                }
            } catch (IOException e) {
                // no address: city and district stay unknown
            }
        }
        return new AMapLocation(location, city, district);
    }
}
