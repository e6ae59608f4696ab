// Stand-in for the Audience Network SDK's video player view (obfuscated as view.p).
package com.facebook.ads.internal.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class p extends FrameLayout {
    public String b_4;
    public a c_4;
    public Uri d;
    public String e;
    public String f;
    public boolean g;
    private final com.facebook.ads.internal.view.i.d_2 videoView;

    public p(Context context) {
        super(context);
        videoView = new com.facebook.ads.internal.view.i.d_2(context);
    }

    public com.facebook.ads.internal.view.i.d.d getState() {
        return null;
    }

    public void a(com.facebook.ads.internal.view.i.a.a startReason) {
    }

    public void b() {
    }

    public void a(com.facebook.ads.internal.view.i.c.g plugin) {
    }

    public void a(com.facebook.ads.internal.view.i.c.h plugin) {
    }

    public View getVideoView() {
        return videoView;
    }

    public void a(String error) {
    }

    public int getCurrentPositionInMillis() {
        return 0;
    }

    public int getVideoProgressReportIntervalMs() {
        return 0;
    }

    public void a(boolean userTriggered) {
    }

    public static final class a {
        public Bundle i() {
            return null;
        }
    }
}
