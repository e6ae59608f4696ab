// Stand-in for the Audience Network SDK's rewarded video receiver (obfuscated as adapters.u).
package com.facebook.ads.internal.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class u extends BroadcastReceiver {
    public final String a;

    public u(String adId, n adapter, y listener) {
        a = adId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
