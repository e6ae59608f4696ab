/*
 * Reports whether the device is on mobile data alone, or on neither mobile nor Wi-Fi, by reading
 * each type's NetworkInfo through one cached ConnectivityManager. Only these two types are
 * queried, so a connection of any other type is not counted.
 */
package com.base.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tool for getting network connection status.
 */
public final class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    /**
     * Caches the manager from the first context passed in; later calls reuse it.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    private static boolean isMobileConnected(Context context) {
        NetworkInfo nif = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A type counts only when its info exists and is both connected and available.
        return nif != null && nif.isConnected() && nif.isAvailable();
    }

    private static boolean isWifiConnected(Context context) {
        NetworkInfo nif = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return nif != null && nif.isConnected() && nif.isAvailable();
    }

    public static boolean isMobileOnly(Context context) {
        boolean wifi = isWifiConnected(context);
        boolean mobile = isMobileConnected(context);
        return mobile && !wifi;
    }

    public static boolean isOffline(Context context) {
        boolean wifi = isWifiConnected(context);
        boolean mobile = isMobileConnected(context);
        return !mobile && !wifi;
    }

}
