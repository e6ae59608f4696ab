// Stand-in for the Audience Network SDK's view helpers (obfuscated as w.b.x): screen density, background colour.
package com.facebook.ads.internal.w.b;

import android.content.res.Resources;
import android.view.View;

public final class x {
    public static final float b = Resources.getSystem().getDisplayMetrics().density;

    public static void a(View view, int color) {
        view.setBackgroundColor(color);
    }
}
