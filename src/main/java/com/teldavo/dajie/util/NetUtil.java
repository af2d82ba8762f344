package com.teldavo.dajie.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldavo.dajie.activity.XApplication;

/**
 * Network state.
 */
public class NetUtil {

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) XApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A signed-in user (not a guest) and a connected network. */
    public static boolean isUserAndNetBothOk() {
        return !UserUtil.isGuester() && isNetworkAvailable();
    }
}
