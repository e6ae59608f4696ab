// Stand-in for the Audience Network SDK's error log (obfuscated as w.h.a).
package com.facebook.ads.internal.w.h;

import android.content.Context;

public final class a {
    public static void a(Context context, String type, int subtype, Exception error) {
    }
}
