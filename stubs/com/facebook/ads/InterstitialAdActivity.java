// Stand-in for the Audience Network SDK's InterstitialAdActivity; not in the manifest.
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
