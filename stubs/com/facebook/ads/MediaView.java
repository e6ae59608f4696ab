// Stand-in for the Audience Network SDK's MediaView: the view of a native ad's media or icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(i ad) {
    }

    public void a(NativeAdBase ad, boolean icon) {
    }
}
