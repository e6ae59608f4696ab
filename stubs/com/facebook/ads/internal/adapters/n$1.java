// Stand-in for the Audience Network SDK's n$1, the rewarded video adapter's callback once its video is cached.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.adapters.b.q;

import java.util.concurrent.atomic.AtomicBoolean;

public class n$1 implements com.facebook.ads.internal.h.a {
    public n$1(n adapter, n outer, y listener, com.facebook.ads.internal.h.b prefetcher, AtomicBoolean loaded,
            boolean cachingEnabled, q videoDataModel, boolean cachingRequired) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
