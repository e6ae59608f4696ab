// Stand-in for the Audience Network SDK's native ad view settings (obfuscated as t.j).
package com.facebook.ads.internal.t;

import org.json.JSONObject;

public final class j {
    public int b_3;

    public j() {
    }

    public j(JSONObject json) {
    }
}
