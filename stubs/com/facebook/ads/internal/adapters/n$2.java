// Stand-in for the Audience Network SDK's n$2, the rewarded video adapter's callback once its ad set is cached.
package com.facebook.ads.internal.adapters;

import java.util.concurrent.atomic.AtomicBoolean;

public class n$2 implements com.facebook.ads.internal.h.a {
    public n$2(n adapter, n outer, y listener, com.facebook.ads.internal.h.b prefetcher, AtomicBoolean loaded,
            boolean cachingEnabled, com.facebook.ads.internal.adapters.b.f adSetDataModel) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
