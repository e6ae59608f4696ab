// Stand-in for the Audience Network SDK's ads process check (obfuscated as n.c).
package com.facebook.ads.internal.n;

import android.content.Context;

public final class c {
    public static boolean b(Context context) {
        return false;
    }
}
