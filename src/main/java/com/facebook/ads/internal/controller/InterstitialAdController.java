/*
 * Drives one interstitial through load, show, dismissal and destroy, and relays loader callbacks
 * to a bridge listener that the constructor builds. loadAd releases any previous loader, builds an
 * AdRequest sized from the screen and carrying the config's markup, and starts a new
 * InterstitialLoader. Two flags hold the state. readyToShow is set by onAdLoaded and cleared by
 * showAd, loadAd and destroy. isShowing is set by showAd and cleared by dismissal, activity
 * destruction and destroy. While isShowing is set, loadAd is refused with an error.
 */
package com.facebook.ads.internal.controller;

import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdEventListener;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.AdapterListener;
import com.facebook.ads.internal.controller.callback.CallbackHandler;
import com.facebook.ads.internal.controller.callback.InterstitialListenerBridge;
import com.facebook.ads.internal.loader.AdRequest;
import com.facebook.ads.internal.loader.InterstitialLoader;
import com.facebook.ads.internal.protocol.AdErrorInfo;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.protocol.AdSizeResolver;
import com.facebook.ads.internal.protocol.AdTemplate;
import com.facebook.ads.internal.protocol.LoggedAdError;
import com.facebook.ads.internal.util.logging.DebugLogger;
import com.facebook.ads.internal.util.logging.LogSubtypes;

import java.util.EnumSet;

public class InterstitialAdController implements AdController {
	private final AdLoadConfig adState;
	private boolean isShowing;
	public InterstitialLoader interstitialAd;
	public boolean readyToShow;
	private static final String TAG = "d";
	private final InterstitialAdEventListener listener;

	public final void loadAd(final EnumSet<CacheFlag> cacheFlags, String bidPayload) {
		// This is cleared before the showing check, so even a refused load leaves showAd reporting
		// AD_NOT_READY.
		readyToShow = false;
		// The current display is left untouched. The caller only gets LOAD_CALLED_WHILE_SHOWING_AD
		// through the listener.
		if (isShowing) {
			DebugLogger.logError(adState.context, "api", LogSubtypes.LOAD_WHILE_SHOWING, new LoggedAdError(AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD, "Interstitial load called while showing interstitial."));
			adState.getAd();
			listener.onError(new AdError(AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD.getErrorCode(), AdErrorType.LOAD_CALLED_WHILE_SHOWING_AD.getDefaultErrorMessage()));
			return;
		}
		if (interstitialAd != null) {
			// Swap in a no-op listener so the old loader sends no further callbacks.
			interstitialAd.setListener(new AdapterListener() {
			});
			// The previous loader is released with false here, whereas destroy() passes true.
			interstitialAd.destroy(false);
			interstitialAd = null;
		}
		DisplayMetrics displayMetrics = this.adState.context.getResources().getDisplayMetrics();
		// Size comes from the current display metrics, and the request carries the caller's cache
		// flags.
		final AdRequest adRequest = new AdRequest(adState.placementId, AdSizeResolver.fromDisplayMetrics(displayMetrics), AdPlacementType.INTERSTITIAL, AdTemplate.INTERSTITIAL, cacheFlags);
		// Markup is read at load time, so later changes to adMarkup only affect the next load.
		adRequest.adMarkup = this.adState.adMarkup;
		interstitialAd = new InterstitialLoader(adState.context, adRequest);
		interstitialAd.setListener(new AdapterListener() {
			@Override
			public final void onInterstitialDismissed() {
				// Dismissal clears isShowing and drops the loader. A later showAd therefore fails
				// until loadAd succeeds again.
				isShowing = false;
				if (interstitialAd != null) {
					interstitialAd.setListener(new AdapterListener() {
					});
					interstitialAd.destroy(false);
					interstitialAd = null;
				}
				adState.getAd();
				listener.onInterstitialDismissed();
			}

			@Override
			public final void onAdClicked() {
				adState.getAd();
				listener.onAdClicked();
			}

			@Override
			public final void onAdViewCreated(View view) {
			}

			@Override
			public final void onAdLoaded(AdAdapter adapter) {
				// Only this callback makes showAd possible.
				readyToShow = true;
				adState.getAd();
				listener.onAdLoaded();
			}

			@Override
			public final void onError(AdErrorInfo error) {
				adState.getAd();
				listener.onError(AdError.fromErrorInfo(error));
			}

			@Override
			public final void onImpression() {
				adState.getAd();
				listener.onLoggingImpression();
			}

			@Override
			public final void onInterstitialDisplayed() {
				adState.getAd();
				listener.onInterstitialDisplayed();
			}

			@Override
			public final void onInterstitialActivityDestroyed() {
				// Unlike dismissal, this keeps the loader and leaves readyToShow as it was.
				isShowing = false;
				listener.onInterstitialActivityDestroyed();
			}
		});
		interstitialAd.loadAd(bidPayload);
	}

	public InterstitialAdController(AdLoadConfig adLoadConfig, CallbackHandler callbackHandler, String adId) {
		adState = adLoadConfig;
		// The bridge receives this controller as well as the id and the callback handler.
		listener = new InterstitialListenerBridge(adId, callbackHandler, this);
	}

	@Override
	public final void destroy() {
		// Flags are reset only inside this branch. If the loader was already dropped on dismissal,
		// the flags stay as they are.
		if (interstitialAd != null) {
			interstitialAd.setListener(new AdapterListener() {
			});
			interstitialAd.destroy(true);
			interstitialAd = null;
			readyToShow = false;
			isShowing = false;
		}
	}

	/**
	 * Returns true only when an ad has loaded and the loader still exists. Every other path
	 * reports AD_NOT_READY and returns false.
	 */
	public final boolean showAd() {
		if (readyToShow) {
			if (interstitialAd != null) {
				interstitialAd.show();
				// Marking the ad as showing makes loadAd refuse to run until dismissal or activity
				// destruction.
				isShowing = true;
				readyToShow = false;
				return true;
			}
			// readyToShow is set but the loader is missing. This is logged and then falls through
			// to the same AD_NOT_READY error.
			AdErrorType adErrorType = AdErrorType.INTERSTITIAL_CONTROLLER_IS_NULL;
			DebugLogger.logError(adState.context, "api", LogSubtypes.SHOW_WITHOUT_CONTROLLER, new LoggedAdError(adErrorType, adErrorType.getDefaultErrorMessage()));
		}
		adState.getAd();
		listener.onError(AdError.AD_NOT_READY);
		return false;
	}
}
