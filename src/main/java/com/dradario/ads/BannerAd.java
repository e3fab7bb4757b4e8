/*
 * Banner base class that owns a View, toggles its visibility on show and hide, and tracks its
 * measured size, reporting each change to an optional size listener. After a load or show, a
 * SizeUpdater runs just before the next draw to read the view's width and height.
 */
package com.dradario.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class BannerAd<T extends View> extends BaseAd<T> {

	/**
	 * One updater is reused for every scheduled update and calls back into updateSize with this
	 * banner's view.
	 */
	private SizeUpdater sizeUpdater = new SizeUpdater(this);

	protected int width;
	protected int height;

	private SizeListener sizeListener;
	

	public BannerAd(final Activity activity) {
		super(activity);
	}

	@Override
	public void show() {
		ad.setVisibility(View.VISIBLE);
		ad.requestLayout();
		scheduleSizeUpdate();
	}

	public void hide() {
		ad.setVisibility(View.GONE);
		ad.invalidate();
		// A hidden banner reports 0x0 at once instead of waiting for a draw.
		setSize(0, 0);
	}
	
	@Override
	public void notifyLoaded() {
		super.notifyLoaded(); 
		scheduleSizeUpdate();
	}
	
	private void scheduleSizeUpdate(){
		runOnPreDraw(ad, sizeUpdater);
	}

	private void runOnPreDraw(final View view, final Runnable runnable) {
		if (view != null) {
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if(runnable != null){
						runnable.run();
					}
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}

	void updateSize(View view) {
		if(view != null){
			int width = view.getWidth();
			int height = view.getHeight();
			// Zero or negative sizes from an unmeasured view are clamped to 0.
			width = width > 0 ? width : 0;
			height = height > 0 ? height : 0;
			setSize(width, height);
		}
	}

	private void setSize(final int w, final int h) {
		// Only real changes notify, so two updates of 320x50 in a row report once.
		if (w != width || h != height) {
			width = w;
			height = h;
			notifySizeChanged(width, height);
		}
	}
	
	public void setSizeListener(SizeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	private void notifySizeChanged(int w, int h) {
		if(sizeListener!=null){
			sizeListener.onSizeChanged(w, h);
		}
	}
	
}
