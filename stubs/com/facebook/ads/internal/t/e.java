// Stand-in for the Audience Network SDK's native ad data (obfuscated as t.e); always empty here.
package com.facebook.ads.internal.t;

import android.view.View;

import com.facebook.ads.MediaView;

import java.util.List;

public class e {
    public List<e> l() {
        return null;
    }

    public void a(View view, MediaView mediaView, List<View> clickableViews) {
    }

    public void a(View view, MediaView mediaView) {
    }

    public void o() {
    }

    public h f() {
        return null;
    }

    public l k() {
        return l.DEFAULT;
    }
}
