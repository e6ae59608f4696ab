/*
 * Holds a native UI configuration, built empty, taken from an existing one, or parsed from JSON.
 */
package com.facebook.ads;

import com.facebook.ads.internal.o.a;

import org.json.JSONObject;

public final class k {

    public final com.facebook.ads.internal.t.j a_4;

    public k() {
        a_4 = new com.facebook.ads.internal.t.j();
    }

    k(com.facebook.ads.internal.t.j uiConfig) {
        a_4 = uiConfig;
    }

    public k(JSONObject json) {
        com.facebook.ads.internal.t.j uiConfig;

        try {
            uiConfig = new com.facebook.ads.internal.t.j(json);
        } catch (Exception e) {
            uiConfig = new com.facebook.ads.internal.t.j();
            com.facebook.ads.internal.o.b.a(a.a(e, "Error retrieving native ui configuration data"));
        }

        a_4 = uiConfig;
    }
}
