// Stand-in for the Audience Network SDK's media cache (obfuscated as h.b): caches nothing, so it is done at once.
package com.facebook.ads.internal.h;

import android.content.Context;

public final class b {
    public b(Context context) {
    }

    public void a(String imageUrl, int width, int height) {
    }

    public void a(String videoUrl) {
    }

    public void a(a listener) {
        listener.a();
    }
}
