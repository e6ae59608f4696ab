// Stand-in for the Audience Network SDK's dependency check (obfuscated as internal.b.e): the ad network is missing.
package com.facebook.ads.internal.b;

import android.content.Context;

import com.facebook.ads.internal.protocol.AdErrorType;

public final class e {
    public static com.facebook.ads.internal.protocol.a a(Context context, Integer... dependencies) {
        return new com.facebook.ads.internal.protocol.a(AdErrorType.MISSING_DEPENDENCIES_ERROR, "No ad network");
    }
}
