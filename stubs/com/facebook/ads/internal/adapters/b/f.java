// Stand-in for the Audience Network SDK's ad set data model (obfuscated as adapters.b.f).
package com.facebook.ads.internal.adapters.b;

public abstract class f extends a {
    public abstract Iterable<q> j();
}
