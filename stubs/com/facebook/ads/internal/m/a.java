// Stand-in for the Audience Network SDK's tracking urls of an ad (obfuscated as m.a).
package com.facebook.ads.internal.m;

import java.util.List;

public final class a {
    public List<String> a(e event) {
        return null;
    }
}
