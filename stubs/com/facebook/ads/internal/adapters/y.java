// Stand-in for the Audience Network SDK's rewarded adapter listener (obfuscated as adapters.y).
package com.facebook.ads.internal.adapters;

public interface y {
    void a();

    void a(x ad);

    void b();

    void b(x ad);

    void c();

    void d();

    void e();

    void f();

    void g();
}
