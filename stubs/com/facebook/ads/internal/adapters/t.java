// Stand-in for the Audience Network SDK's native adapter listener (obfuscated as adapters.t).
package com.facebook.ads.internal.adapters;

public interface t {
    void a(l adapter, com.facebook.ads.internal.protocol.a error);

    void a();

    void a(l adapter);

    void b();
}
