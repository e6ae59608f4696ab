// Stand-in for the Audience Network SDK's InterstitialAdActivity; the app's manifest registers it, as the SDK asks.
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
