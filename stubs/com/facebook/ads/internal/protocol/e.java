// Stand-in for the Audience Network SDK's native ad source (obfuscated as protocol.e).
package com.facebook.ads.internal.protocol;

public enum e {
    NATIVE_UNKNOWN, NATIVE_BANNER
}
