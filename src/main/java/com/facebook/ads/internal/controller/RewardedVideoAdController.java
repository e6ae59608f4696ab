/*
 * Controls loading and teardown of a rewarded video ad and forwards loader callbacks to a bridge
 * listener built from the shared AdLoadContext. The callbacks cover load, click, impression,
 * completion, reward-server result, close and activity destruction. loadAd first releases any
 * previous loader, then builds a request with the preload flag and markup, attaches a listener and
 * starts loading. An exception thrown while doing so is logged and reported as error code 2004.
 * adLoaded records success, and an error releases the loader with full cleanup.
 */
package com.facebook.ads.internal.controller;

import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.AdapterListener;
import com.facebook.ads.internal.adapters.RewardedVideoAdapter;
import com.facebook.ads.internal.controller.callback.CallbackHandler;
import com.facebook.ads.internal.controller.callback.RewardedVideoListenerBridge;
import com.facebook.ads.internal.loader.AdRequest;
import com.facebook.ads.internal.loader.RewardedVideoLoader;
import com.facebook.ads.internal.protocol.AdErrorInfo;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.protocol.AdSizeType;
import com.facebook.ads.internal.protocol.AdTemplate;
import com.facebook.ads.internal.util.logging.DebugLogger;
import com.facebook.ads.internal.util.logging.LogSubtypes;

public class RewardedVideoAdController implements AdController {
	public final AdLoadContext adContext;
	public boolean adLoaded = false;
	public final RewardedVideoAdListener listener;
	private static final String TAG = "e";
	public RewardedVideoLoader rewardedVideoAd;

	public final void loadAd(String bidPayload, boolean preload) {
		try {
			// Replacing a loader uses destroyAd(false). destroy() and onError use true.
			destroyAd(false);
			adLoaded = false;
			// The size and placement type are fixed to rewarded video, while the template is
			// INTERSTITIAL.
			AdRequest adRequest = new AdRequest(this.adContext.placementId, AdSizeType.REWARDED_VIDEO, AdPlacementType.REWARDED_VIDEO, AdTemplate.INTERSTITIAL);
			adRequest.preload = preload;
			adRequest.adMarkup = this.adContext.adMarkup;
			this.rewardedVideoAd = new RewardedVideoLoader(this.adContext.context, adRequest);
			this.rewardedVideoAd.setListener(new AdapterListener() {
				@Override
				public final void onAdLoaded(AdAdapter adapter) {
					// The cast throws ClassCastException if the loader reports any other adapter
					// type.
					RewardedVideoAdapter rewardedVideoAdapter = (RewardedVideoAdapter) adapter;
					// Reward data is copied only when present, so a null in the context never
					// overwrites the adapter's own value.
					if (adContext.rewardData != null) {
						rewardedVideoAdapter.rewardData = adContext.rewardData;
					}
					// Loaded-ad info is stored on the shared context, which the bridge listener
					// also holds.
					adContext.loadedAdInfo = rewardedVideoAdapter.getLoadedAdInfo();
					adLoaded = true;
					adContext.getAd();
					listener.onAdLoaded();
				}

				@Override
				public final void onAdClicked() {
					adContext.getAd();
					listener.onAdClicked();
				}

				@Override
				public final void onError(AdErrorInfo error) {
					// The loader is released before the listener runs, so rewardedVideoAd is
					// already null when onError is delivered. adLoaded is not reset here.
					destroyAd(true);
					adContext.getAd();
					listener.onError(AdError.fromErrorInfo(error));
				}

				@Override
				public final void onImpression() {
					adContext.getAd();
					listener.onLoggingImpression();
				}

				@Override
				public final void onRewardedVideoCompleted() {
					listener.onRewardedVideoCompleted();
				}

				@Override
				public final void onRewardServerSuccess() {
					listener.onRewardServerSuccess();
				}

				@Override
				public final void onRewardServerFailed() {
					listener.onRewardServerFailed();
				}

				@Override
				public final void onRewardedVideoActivityDestroyed() {
					listener.onRewardedVideoActivityDestroyed();
				}

				@Override
				public final void onRewardedVideoClosed() {
					listener.onRewardedVideoClosed();
				}
			});
			this.rewardedVideoAd.loadAd(bidPayload);
		} catch (Exception e) {
			DebugLogger.logError(this.adContext.context, "api", LogSubtypes.REWARDED_LOAD_FAILED, e);
			this.adContext.getAd();
			this.listener.onError(AdError.fromCode(2004));
		}
	}

	public RewardedVideoAdController(AdLoadContext adLoadContext, CallbackHandler callbackHandler, String adId) {
		this.adContext = adLoadContext;
		this.listener = new RewardedVideoListenerBridge(adId, callbackHandler, this, this.adContext);
	}

	@Override
	public final void destroy() {
		destroyAd(true);
	}

	/**
	 * Does nothing when no loader exists, so calling it twice is harmless.
	 */
	final void destroyAd(boolean fullCleanup) {
		if (this.rewardedVideoAd != null) {
			// Swap in a no-op listener so the old loader sends no further callbacks.
			this.rewardedVideoAd.setListener(new AdapterListener() {
			});
			this.rewardedVideoAd.destroy(fullCleanup);
			// Clearing the field lets the next loadAd and the null check above see that no loader
			// is active.
			this.rewardedVideoAd = null;
		}
	}
}
