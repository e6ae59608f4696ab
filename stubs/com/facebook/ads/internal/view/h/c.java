// Stand-in for the Audience Network SDK's native ad view (obfuscated as view.h.c).
package com.facebook.ads.internal.view.h;

import android.view.View;

import java.util.ArrayList;

public interface c {
    void a();

    View getView();

    ArrayList<View> getViewsForInteraction();
}
