// Stand-in for the Audience Network SDK's tracking request (obfuscated as w.e.e): sends nothing.
package com.facebook.ads.internal.w.e;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public class e extends AsyncTask<String, Void, Void> {
    public e(Context context, Map params) {
    }

    @Override
    protected Void doInBackground(String... urls) {
        return null;
    }
}
