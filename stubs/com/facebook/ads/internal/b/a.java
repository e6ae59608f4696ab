// Stand-in for the Audience Network SDK's loader settings (obfuscated as internal.b.a).
package com.facebook.ads.internal.b;

public final class a {
    public String e;
    public boolean h;
    public Object i;
    public com.facebook.ads.internal.t.d j;
}
