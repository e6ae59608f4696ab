// Stand-in for the Audience Network SDK's loader listener (obfuscated as internal.b.b).
package com.facebook.ads.internal.b;

public interface b {
    void a();

    void a(com.facebook.ads.internal.adapters.a_2 adapter);

    void a(com.facebook.ads.internal.protocol.a error);

    void b();

    void g();

    void h();

    void i();

    void j();

    void k();
}
