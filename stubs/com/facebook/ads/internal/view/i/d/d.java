// Stand-in for the Audience Network SDK's video player states (obfuscated as view.i.d.d).
package com.facebook.ads.internal.view.i.d;

public enum d {
    PLAYBACK_COMPLETED, PAUSED
}
