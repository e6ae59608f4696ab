/*
 * Holds the inputs for one interstitial load (context, placement id, markup, listener, cache
 * flags, extra data) together with the ad they belong to. The ad is held both by a strong field
 * and by a weak reference. getAd prefers the strong field and falls back to the weak reference
 * after setAd(null) has cleared it, which FeatureConfig must allow.
 */
package com.facebook.ads.internal.controller;

import android.content.Context;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.internal.config.FeatureConfig;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

public final class AdLoadConfig {
	private InterstitialAd ad;
	private WeakReference<InterstitialAd> adRef;
	public String adMarkup;
	public InterstitialAdListener adListener;
	public EnumSet<CacheFlag> cacheFlags;
	public final Context context;
	public String extraData;
	public final String placementId;
	public long startTime;

	public AdLoadConfig(Context context, InterstitialAd ad, String placementId) {
		this.context = context;
		this.placementId = placementId;
		this.ad = ad;
		this.adRef = new WeakReference<>(ad);
		// The start time is -1 rather than 0 until something assigns it.
		this.startTime = -1;
	}

	final InterstitialAd getAd() {
		// Once the strong field is cleared, this returns null if the ad has also been
		// garbage-collected.
		return this.ad != null ? this.ad : this.adRef.get();
	}

	public final void setAd(InterstitialAd ad) {
		// A null ad is only stored when the configuration allows clearing it.
		if (ad != null || FeatureConfig.isAdResetAllowed(this.context)) {
			// A rejected null leaves the previous strong reference in place, so getAd keeps
			// returning that ad.
			this.ad = ad;
		}
	}
}
