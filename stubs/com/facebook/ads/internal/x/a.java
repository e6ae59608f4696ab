// Stand-in for the Audience Network SDK's viewability tracker (obfuscated as x.a): tracks nothing.
package com.facebook.ads.internal.x;

import android.view.View;

public final class a {
    public int a_4;
    public int b_3;

    public a(View view, a_2 listener) {
    }

    public void a() {
    }

    public void c() {
    }

    public interface a_2 {
        void a();

        void b();
    }
}
