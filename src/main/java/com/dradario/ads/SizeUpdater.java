/*
 * Runnable that makes a banner remeasure its own ad view just before drawing.
 */
package com.dradario.ads;

import android.view.View;

class SizeUpdater implements Runnable {

	final BannerAd banner;

	SizeUpdater(BannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.updateSize((View)banner.getAd());
	}
}
