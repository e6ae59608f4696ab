// Stand-in for the Audience Network SDK's media cache listener (obfuscated as h.a).
package com.facebook.ads.internal.h;

public interface a {
    void a();

    void b();
}
