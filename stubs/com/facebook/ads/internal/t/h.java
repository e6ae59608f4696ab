// Stand-in for the Audience Network SDK's native ad image: its url and size.
package com.facebook.ads.internal.t;

public final class h {
    public String a;
    public int b;
    public int c;
}
