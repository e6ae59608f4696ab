// Stand-in for the Audience Network SDK's video start reasons (obfuscated as view.i.a.a).
package com.facebook.ads.internal.view.i.a;

public enum a {
    AUTO_STARTED
}
