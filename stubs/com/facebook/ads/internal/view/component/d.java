// Stand-in for the Audience Network SDK's native ad bottom component (obfuscated as view.component.d).
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;

public class d extends LinearLayout {
    private final View iconView;

    public d(Context context, com.facebook.ads.internal.t.e adData, com.facebook.ads.internal.t.j config,
            MediaView iconView, AdOptionsView adOptionsView, boolean showIcon, int height) {
        super(context);
        this.iconView = iconView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getCallToActionView() {
        return this;
    }
}
