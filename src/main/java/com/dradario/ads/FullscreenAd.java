/*
 * Base for ads shown over the whole screen, adding nothing to BaseAd.
 */
package com.dradario.ads;

import android.app.Activity;

public abstract class FullscreenAd<T> extends BaseAd<T> {

	public FullscreenAd(Activity activity) {
		super(activity);
	}
}
