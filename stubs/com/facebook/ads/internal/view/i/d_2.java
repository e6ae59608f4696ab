// Stand-in for the Audience Network SDK's video view (obfuscated as view.i.d_2).
package com.facebook.ads.internal.view.i;

import android.content.Context;
import android.view.View;

public class d_2 extends View {
    public d_2(Context context) {
        super(context);
    }

    public void setViewImplInflationListener(a listener) {
    }

    public interface a {
        void a();
    }
}
