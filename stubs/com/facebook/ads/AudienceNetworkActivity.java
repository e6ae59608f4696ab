// Stand-in for the Audience Network SDK's AudienceNetworkActivity (full-screen ads); not in the manifest.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
    public static Class<?> a() {
        return AudienceNetworkActivity.class;
    }
}
