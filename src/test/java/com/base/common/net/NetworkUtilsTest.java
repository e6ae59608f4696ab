/*
 * Checks NetworkUtils against a Robolectric connectivity service, reading isOffline and
 * isMobileOnly after each change to the Wi-Fi and mobile entries of the same shadow.
 */
package com.base.common.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void followsTheConnectivityState() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        // With both networks connected the device is online and Wi-Fi is available, so it is not
        // mobile-only.
        assertFalse(NetworkUtils.isOffline(context));
        assertFalse(NetworkUtils.isMobileOnly(context));

        // With Wi-Fi down and mobile still up, the device is online through mobile alone, so
        // isMobileOnly turns true.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(NetworkUtils.isOffline(context));
        assertTrue(NetworkUtils.isMobileOnly(context));

        // With both down, isOffline turns true and isMobileOnly false again, so mobile-only needs
        // a connected mobile network and not just a missing Wi-Fi one.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertTrue(NetworkUtils.isOffline(context));
        assertFalse(NetworkUtils.isMobileOnly(context));
    }

    /**
     * Builds a shadow NetworkInfo whose detailed and coarse states agree, both CONNECTED or both
     * DISCONNECTED, with subtype 0 and isAvailable true.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
