// Stand-in for the Audience Network SDK's video call-to-action overlay (obfuscated as view.i.c.h).
package com.facebook.ads.internal.view.i.c;

import android.content.Context;
import android.view.View;

public class h extends View {
    public h(Context context) {
        super(context);
    }
}
