/*
 * Loads a batch of native ads for one placement and hands them out in turn. a() builds a request
 * for e_3 ads and optionally pre-caches their media. It then replaces the stored list and notifies
 * the listener, while errors go to the listener's b(). b() cycles through the stored ads. c() sets
 * a flag that applies to the current request and to each later one.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

public class l {
    private static final String b = "l";
    private final int e_3;
    private final Context c;
    /**
     * Loaded ads, cleared and refilled on each successful load.
     */
    private final List<i> f;
    public a a;
    private com.facebook.ads.internal.a_2 i;
    private final String d;
    private String h;
    private boolean k;
    /**
     * Next index for b(); -1 until the first load completes, then reset to 0.
     */
    private int g;
    private boolean j;

    public l(Context context, String placementId) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        c = context;
        d = placementId;
        // Always 2, used both as the list capacity and as the requested ad count.
        e_3 = Math.max(2, 0);
        f = new ArrayList<>(e_3);
        g = -1;
        k = false;
        j = false;

        try {
            CookieManager.getInstance();

            // Below API 21, cookie syncing needs a CookieSyncManager instance; any exception here
            // is ignored.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(c);
            }

        } catch (Exception e) {
        }
    }


    public final void a(NativeAdBase.MediaCacheFlag mediaCacheFlag) {
        com.facebook.ads.internal.protocol.e adSource = com.facebook.ads.internal.protocol.e.NATIVE_UNKNOWN;

        i = new com.facebook.ads.internal.a_2(c, d, adSource, e_3);
        // Carries over a c() call made before this request existed.
        if (j) {
            i.b();
        }
        i.b_3 = h;
        i.a_4 = new com.facebook.ads.internal.a_2.a() {
            public void a(List<com.facebook.ads.internal.adapters.l> adapters) {
                com.facebook.ads.internal.h.b mediaCache = new com.facebook.ads.internal.h.b(l.this.c);
                for (com.facebook.ads.internal.adapters.l adapter : adapters) {
                    // Only ALL caches media: the j() and k() images and a non-empty l() string.
                    if (mediaCacheFlag.equals(NativeAdBase.MediaCacheFlag.ALL)) {
                        if (adapter.j() != null) {
                            mediaCache.a(adapter.j().a, adapter.j().c, adapter.j().b);
                        }
                        if (adapter.k() != null) {
                            mediaCache.a(adapter.k().a, adapter.k().c, adapter.k().b);
                        }
                        if (!TextUtils.isEmpty(adapter.l())) {
                            mediaCache.a(adapter.l());
                        }
                    }
                }
                // Runs even when nothing was queued; both callbacks run the same c(), so either
                // outcome delivers the ads.
                mediaCache.a(new com.facebook.ads.internal.h.a() {
                    public final void a() {
                        c();
                    }

                    public final void b() {
                        c();
                    }

                    // Private helper, not l.c(). It marks the load done, swaps in fresh ads
                    // wrapped from the adapters, resets the cursor and notifies the listener.
                    private void c() {
                        l.this.k = true;
                        l.this.f.clear();
                        l.this.g = 0;
                        for (com.facebook.ads.internal.adapters.l loadedAdapter : adapters) {
                            l.this.f.add(new i(l.this.c, loadedAdapter));
                        }
                        if (l.this.a != null) {
                            l.this.a.d();
                        }
                    }
                });
            }

            public void a(com.facebook.ads.internal.protocol.a error) {
                if (l.this.a != null) {
                    l.this.a.b(a_2.a(error));
                }
            }
        };
        i.a();
    }


    public final int a() {
        return f.size();
    }

    public final i b() {
        // Returns null before any load, or after a load that produced no ads.
        if (f.size() == 0) {
            return null;
        }

        int index = g;
        g = (index + 1);
        // Wraps with modulo: with 2 ads, calls return ad 0, ad 1, then copies of ad 0 and ad 1
        // made by new i(ad), since index is then at least the size.
        i ad = f.get(index % f.size());
        if (index < f.size()) {
            return ad;
        }
        return new i(ad);
    }


    public final void c() {
        // Remembered so that a later a() also applies it to its new request.
        j = true;
        if (i != null) {
            i.b();
        }
    }

    /**
     * Listener: d() after the ads are stored, b() with the converted error on failure.
     */
    public interface a {
        void d();

        void b(a_2 error);
    }
}
