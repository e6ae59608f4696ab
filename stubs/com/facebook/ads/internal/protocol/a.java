// Stand-in for the Audience Network SDK's error info (obfuscated as protocol.a): an error type and message.
package com.facebook.ads.internal.protocol;

public final class a {
    public final AdErrorType a;
    public final String b;

    public a(AdErrorType type, String message) {
        a = type;
        b = message;
    }
}
