/*
 * Base callback for ad lifecycle events, where each default method only logs the ad's class name
 * and the event when debug is set, so subclasses override just the events they need and call super
 * to keep that logging.
 */
package com.dradario.ads;

import android.util.Log;

public abstract class AdListener {

	// enables debug logging
	private boolean debug = false; 

	public void onLoaded(BaseAd ad) {
		if (debug) {
			Log.d("Ads", ad.getClass().getSimpleName() + " onAdLoaded");
		}
	}

	/**
	 * The error value is appended to the log line.
	 */
	public void onFailedToLoad(BaseAd ad, AdError error) {
		if (debug) {
			Log.d("Ads", ad.getClass().getSimpleName() + " onAdFailedToLoad , error: " + error);
		}
	}

	public void onOpened(BaseAd ad) {
		if (debug) {
			Log.d("Ads", ad.getClass().getSimpleName() + " onAdOpened");
		}
	}

	public void onClosed(BaseAd ad) {
		if (debug) {
			Log.d("Ads", ad.getClass().getSimpleName() + " onAdClosed");
		}
	}
}
