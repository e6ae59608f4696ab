// Stand-in for the Audience Network SDK's AdError (obfuscated as a_2): an error's code and message.
package com.facebook.ads;

public final class a_2 {
    public final int a;
    public final String b;

    private a_2(int code, String message) {
        a = code;
        b = message;
    }

    public static a_2 a(com.facebook.ads.internal.protocol.a error) {
        return new a_2(error.a.getErrorCode(), error.b);
    }

    public static a_2 a(int code) {
        return new a_2(code, null);
    }
}
