// Stand-in for the Audience Network SDK's multiprocess switches (obfuscated as r.a): off.
package com.facebook.ads.internal.r;

import android.content.Context;

public final class a {
    public static boolean V(Context context) {
        return false;
    }

    public static boolean W(Context context) {
        return false;
    }
}
