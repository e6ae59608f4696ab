// Stand-in for the Audience Network SDK's native ad template heights in dp (obfuscated as t.k).
package com.facebook.ads.internal.t;

public enum k {
    HEIGHT_50(50), HEIGHT_100(100), HEIGHT_120(120), HEIGHT_300(300), HEIGHT_400(400);

    private final int height;

    k(int height) {
        this.height = height;
    }

    public int b() {
        return height;
    }
}
