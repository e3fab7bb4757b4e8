package com.dradario.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Base for one ad source that wraps an SDK object of type T. Subclasses set ad and call the notify
 * methods from their SDK callbacks.
 */
public abstract class BaseAd<T> {

	protected T ad;
	private AdListener listener = null;
	
	/**
	 * Set when ad loaded and ready to be shown
	 */
	protected boolean loaded = false;
	
	/**
	 * Unset if this ad impl is not needed
	 */
	protected boolean enabled = true;
	
	/**
	 * Set when ad has been shown; a failed load then does not rotate to the next ad
	 */
	protected boolean shown = false;
	
	/**
	 * Enables debug logging in implementations
	 */
	protected boolean debug = false;
	
	protected int priority = Integer.MAX_VALUE;
	
	/**
	 * Context
	 */
	private final WeakReference<Activity> activityRef;

	public BaseAd(Activity activity) {
		// Held weakly so this ad does not keep the activity alive.
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Load ad, calls {@link #doLoad(AdParams)} only if {@link #enabled},
	 * otherwise notifies failure with {@link AdError#NOT_ACTIVE}
	 *   
	 * @param params ad parameters
	 */
	public final void load(AdParams params){
		// A disabled ad reports NOT_ACTIVE at once, on the calling thread, so a rotator moves on
		// to its next ad.
		if(enabled){
			doLoad(params);
		} else {
			notifyFailed(AdError.NOT_ACTIVE);
		}
	}
	
	/**
	 * Actual ad loading
	 */
	protected abstract void doLoad(AdParams params);
	
	/**
	 * 
	 * Show the loaded ad
	 */
	public abstract void show();
	
	/**
	 * Call if implement {@link Activity#onResume}
	 */
	public void resume(){}
	
	/**
	 * Call if implement {@link Activity#onPause}
	 */
	public void pause(){}
	
	/**
	 * Free resources
	 */
	public void destroy() {
		// nothing to do by default
	}
	
	/**
	 * Call this in Listener#onLoad
	 */
	public void notifyLoaded(){
		// Every notify method does nothing until setListener has been called.
		if (listener != null) {
			listener.onLoaded(this);
		}
	}
	/**
	 * Call this in Listener#onFailToLoad
	 */
	public void notifyFailed(AdError error){
		if (listener != null) {
			listener.onFailedToLoad(this, error);
		}
	}
	/**
	 * Call this in Listener#onOpen
	 */
	public void notifyOpened(){
		if (listener != null) {
			listener.onOpened(this);
		}
	}
	/**
	 * Call this in Listener#onClose
	 */
	public void notifyClosed(){
		if (listener != null) {
			listener.onClosed(this);
		}
	}
	public T getAd() {
		return ad;
	}
	public boolean isLoaded() {
		return loaded;
	}
	/**
	 * Replaces any previous listener, since only one is kept.
	 */
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	/**
	 * 
	 * @return is shown
	 */
	public boolean isShown() {
		return shown;
	}
	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
