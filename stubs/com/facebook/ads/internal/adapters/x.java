// Stand-in for the Audience Network SDK's rewarded ad adapter (obfuscated as adapters.x).
package com.facebook.ads.internal.adapters;

public abstract class x extends a_2 {
    public Object m;

    public abstract void b();
}
