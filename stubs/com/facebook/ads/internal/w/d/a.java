// Stand-in for the Audience Network SDK's ads process marker check (obfuscated as w.d.a).
package com.facebook.ads.internal.w.d;

import android.content.Context;

public final class a {
    public static boolean a(Context context) {
        return false;
    }
}
