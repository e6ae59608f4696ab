// Stand-in for the Audience Network SDK's video ad data model (obfuscated as adapters.b.q).
package com.facebook.ads.internal.adapters.b;

public abstract class q extends a {
    public abstract p j();
}
