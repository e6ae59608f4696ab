// Stand-in for the Audience Network SDK's media caching setting (obfuscated as t.d).
package com.facebook.ads.internal.t;

public enum d {
    NONE
}
