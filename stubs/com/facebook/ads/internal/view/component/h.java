// Stand-in for the Audience Network SDK's native ad title component (obfuscated as view.component.h).
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.LinearLayout;

public class h extends LinearLayout {
    public h(Context context, com.facebook.ads.internal.t.e adData, com.facebook.ads.internal.t.j config) {
        super(context);
    }
}
