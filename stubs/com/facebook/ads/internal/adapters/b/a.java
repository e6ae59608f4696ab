// Stand-in for the Audience Network SDK's ad data model (obfuscated as adapters.b.a); there is never ad data here.
package com.facebook.ads.internal.adapters.b;

import org.json.JSONObject;

public abstract class a {
    public static a a(boolean chooseYourOwnAd, JSONObject data) {
        return null;
    }

    public abstract void b(String configData);

    public abstract void a(int definition);
}
