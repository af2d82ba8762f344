package com.teldavo.dajie.util;

import android.location.Location;

import com.teldavo.dajie.activity.XApplication;

import java.util.Locale;

/**
 * Distances on the earth, in metres.
 */
public class LocationUtil {

    /**
     * The distance from the user's last known position (XApplication.user's latitude and
     * longitude) to a point. Longitude comes first.
     */
    public static double getDistance(double longitude, double latitude) {
        return getDistanceBetween(XApplication.user.getLatitude(), XApplication.user.getLongitude(),
                latitude, longitude);
    }

    /** The distance between two points. */
    public static double getDistanceBetween(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /** A distance as shown: "350m" under a kilometre, else "1.2km". */
    public static CharSequence parseDistance(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }
}
