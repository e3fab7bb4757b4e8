/*
 * Rotates through a list of banner ads and a list of fullscreen ads, loading one ad from each list
 * at a time and moving to the next index, wrapping to the start, when an ad not yet shown fails to
 * load. Each load installs a fresh listener on the current ad that remeasures the banner, reshows
 * banners if start was called, and forwards events to this rotator's own AdListener methods, which
 * subclasses can override. Fullscreen ads load again after they close. start, stop and the size
 * listener share the started flag and the last measured size.
 */
package com.dradario.ads;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class AdRotator extends AdListener {

	/**
	 * Copies of the arrays passed to setBannerAds and setFullscreenAds, null until those are
	 * called.
	 */
	BannerAd[] bannerAds;
	FullscreenAd[] fullscreenAds;

	/**
	 * Index of the ad currently loaded or loading in each array, kept below the array length by
	 * nextIndex.
	 */
	final AtomicInteger bannerIndex = new AtomicInteger(0);
	final AtomicInteger fullscreenIndex = new AtomicInteger(0);

	private boolean bannersEnabled = true;
	private boolean fullscreensEnabled = true;

	/**
	 * Last measured banner size, replayed to the size listener by start.
	 */
	private final Point size = new Point(0, 0);
	SizeListener sizeListener;
	/**
	 * Set by start and cleared by stop, and while it is false size changes are stored but not
	 * reported.
	 */
	boolean started;


	public void load(AdParams params) {
		// Banners and fullscreen ads load independently, and each call returns early when its list
		// is disabled or empty.
		loadBanner(params);
		loadFullscreen(params);
	}

	public void loadBanner(final AdParams params) {
		if (!bannersEnabled || bannerAds == null || bannerAds.length == 0) {
			return;
		}
		// Only the ad at the current index is loaded, and the others wait until a failure moves
		// the index.
		final BaseAd ad = bannerAds[bannerIndex.get()];
		ad.setListener(new AdListener() {
			@Override
			public void onLoaded(BaseAd loadedAd) {
				super.onLoaded(loadedAd);
				// If banners are already being shown, start runs again so the newly loaded ad
				// becomes visible and the rest are hidden.
				if (started) {
					start();
				}
				final View view = viewOf(ad);
				// The view may not be measured yet, so its size is read just before the next draw.
				runOnPreDraw(view, new Runnable() {
					@Override
					public void run() {
						updateSize(view, sizeListener);
					}
				});
				// Forwarded after the internal handling, so an overriding subclass sees the
				// updated state.
				AdRotator.this.onLoaded(loadedAd);
			}

			@Override
			public void onFailedToLoad(BaseAd failedAd, AdError error) {
				super.onFailedToLoad(failedAd, error);
				// An ad that has already been shown keeps its slot on failure, and otherwise the
				// next ad is loaded, so with three banners a failure at index 2 wraps to index 0.
				if (!ad.isShown()) {
					bannerIndex.set(nextIndex(bannerIndex.get(), bannerAds.length)); 
					loadBanner(params);
				}
				// The size is reported even after a failure, which can be 0x0.
				updateSize(viewOf(ad), sizeListener);
				AdRotator.this.onFailedToLoad(failedAd, error);
			}
		});
		ad.load(params);

	}
	/**
	 * Only banner ads wrap a View, and other ads give null, which updateSize ignores.
	 */
	final View viewOf(BaseAd ad) {
		return ad instanceof BannerAd ? (View)((BannerAd)ad).getAd() : null;
	}
	private void updateSize (View view, SizeListener sizeListener) {
		if (view == null) {
			return;
		}
		int w = view.getWidth();
		int h = view.getHeight();
		// If either side is zero or negative both become 0, so an unmeasured 320x0 is reported as
		// 0x0.
		if (w <= 0 || h <= 0) {
			h = 0;
			w = 0;
		}
		if (started && sizeListener != null) {
			sizeListener.onSizeChanged(w, h);
		}
		// Stored even when not started, so start can replay it later.
		size.set(w, h);
	}

	public void loadFullscreen(final AdParams params) {
		if (!fullscreensEnabled || fullscreenAds == null || fullscreenAds.length == 0) {
			return;
		}
		final BaseAd ad = fullscreenAds[fullscreenIndex.get()];
		ad.setListener(new AdListener() {
			@Override
			public void onLoaded(BaseAd loadedAd) {
				AdRotator.this.onLoaded(loadedAd);
			}

			@Override
			public void onClosed(BaseAd closedAd) { // load again
				// Closing a fullscreen ad starts loading the same index again for the next
				// showFullscreen.
				loadFullscreen(params);
				AdRotator.this.onClosed(closedAd);
			}

			@Override
			public void onFailedToLoad(BaseAd failedAd, AdError error) {
				super.onFailedToLoad(failedAd, error);
				if (!ad.isShown()) {
					fullscreenIndex.set(nextIndex(fullscreenIndex.get(), fullscreenAds.length)); 
					loadFullscreen(params);
				}
				AdRotator.this.onFailedToLoad(failedAd, error);
			}

		});
		ad.load(params);
	}

	/**
	 * Runs the task once before the next draw and then removes the listener so it does not fire on
	 * every frame, and returning true lets that draw proceed.
	 */
	private void runOnPreDraw(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (runnable != null) {
					runnable.run();
				}
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * Wraps to 0 at the end, so current 1 with length 2 gives 0.
	 */
	private int nextIndex(int current, int length) {
		final int nextIndex = current + 1;
		return nextIndex >= length ? 0 : nextIndex;
	}

	/**
	 * Reset indexes to their initial values
	 */
	public void reset(){
		// Nothing is reloaded here, and the new indexes take effect on the next load call.
		bannerIndex.set(0);
		fullscreenIndex.set(0);
	}
	/**
	 * Starts showing banners
	 */
	public void start() {
		started = true;
		// Shows only the banner at the current index and hides the others, then pushes the stored
		// size, which is 0x0 if nothing has been measured yet.
		if (bannersEnabled && bannerAds != null) {
			int loadedIdx = bannerIndex.get();
			BaseAd ad = bannerAds[loadedIdx];
			for (int i = 0; i < bannerAds.length; i++) {
				if (loadedIdx != i) {
					BannerAd bannerAd = bannerAds[i];
					bannerAd.hide();
				}
			}
			if (ad != null) {
				ad.show();
			}
			if (sizeListener != null) {
				sizeListener.onSizeChanged(size.x, size.y);
			}
		}
	}
	/**
	 * Stops showing banners
	 */
	public void stop() {
		started = false;
		if (bannerAds != null) {
			for (BannerAd bannerAd : bannerAds) {
				bannerAd.hide();
			}
		}
		if (sizeListener != null) {
			// Reports 0x0 since every banner is now hidden.
			sizeListener.onSizeChanged(0, 0);
		}
	}

	public void showFullscreen() {
		if(fullscreensEnabled && fullscreenAds != null){
			// Whether this ad is loaded is left to its own show method.
			FullscreenAd fullscreenAd = fullscreenAds[fullscreenIndex.get()];
			if (fullscreenAd != null) {
				fullscreenAd.show();
			}
		}
	}
	
	public void resume() {
		// Lifecycle calls go to every ad in both lists, not only to the current ones.
		if (bannerAds != null) {
			for (BannerAd bannerAd : bannerAds) {
				bannerAd.resume();
			}
		}
		if (fullscreenAds != null) {
			for (FullscreenAd fullscreenAd : fullscreenAds) {
				fullscreenAd.resume();
			}
		}
	}

	public void pause() {
		if (bannerAds != null) {
			for (BannerAd bannerAd : bannerAds) {
				bannerAd.pause();
			}
		}
		if (fullscreenAds != null) {
			for (FullscreenAd fullscreenAd : fullscreenAds) {
				fullscreenAd.pause();
			}
		}
	}

	public void destroy() {
		if (bannerAds != null) {
			for (BannerAd bannerAd : bannerAds) {
				bannerAd.destroy();
			}
		}
		if (fullscreenAds != null) {
			for (FullscreenAd fullscreenAd : fullscreenAds) {
				fullscreenAd.destroy();
			}
		}
	}

	public void setBannerAds(BannerAd... banners) {
		// A null or empty list turns banners off, and a non-empty one is copied so later changes
		// to the caller's array do not alter rotation.
		if(banners != null && banners.length != 0){
			bannerAds = Arrays.copyOf(banners, banners.length);
		} else {
			bannersEnabled = false; 
		}
		// Rotation starts again from the first ad.
		bannerIndex.set(0);
	}

	public void setFullscreenAds(FullscreenAd... fullscreens) {
		if(fullscreens != null && fullscreens.length != 0){
			fullscreenAds = Arrays.copyOf(fullscreens, fullscreens.length);
		} else {
			fullscreensEnabled = false;
		}
		fullscreenIndex.set(0);
	}
	
	public void setSizeListener(SizeListener sizeListener) {
		this.sizeListener = sizeListener;		
	}
}
