// Stand-in for the Audience Network SDK's ad view types (obfuscated as settings.a).
package com.facebook.ads.internal.settings;

public final class a {
    public enum a_2 {
        REWARDED_VIDEO, REWARDED_PLAYABLE, REWARDED_VIDEO_CHOOSE_YOUR_OWN_AD, FULL_SCREEN_VIDEO
    }
}
