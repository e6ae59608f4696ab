// Stand-in for the Audience Network SDK's image load listener (obfuscated as view.c.e).
package com.facebook.ads.internal.view.c;

public interface e {
    void a(boolean loaded);
}
