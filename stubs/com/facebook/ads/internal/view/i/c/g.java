// Stand-in for the Audience Network SDK's video cover image loader (obfuscated as view.i.c.g).
package com.facebook.ads.internal.view.i.c;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    public void a(String imageUrl, com.facebook.ads.internal.view.c.e listener) {
    }
}
