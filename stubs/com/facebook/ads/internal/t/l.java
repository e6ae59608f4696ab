// Stand-in for the Audience Network SDK's video autoplay setting (obfuscated as t.l).
package com.facebook.ads.internal.t;

public enum l {
    DEFAULT, ON
}
