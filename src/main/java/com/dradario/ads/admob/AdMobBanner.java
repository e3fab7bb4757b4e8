/*
 * Banner that wraps a Google Mobile Ads AdView, whose constructors pick the AdMob size, whose
 * doLoad builds a request from the params, and whose setListener bridges the SDK callbacks to the
 * notify methods. Those notify methods keep the loaded flag in step with the last result, while
 * pause, resume and destroy pass straight to the view.
 */
package com.dradario.ads.admob;

import android.app.Activity;

import com.dradario.ads.AdError;
import com.dradario.ads.AdListener;
import com.dradario.ads.AdParams;
import com.dradario.ads.AdSize;
import com.dradario.ads.BannerAd;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BannerAd<AdView> {
    
    public AdMobBanner(Activity activity){
        // AdMobUtils maps AUTO to a smart banner.
        this(activity, AdSize.AUTO);
    }
    
    public AdMobBanner(Activity activity, AdSize size){
        this(activity, AdMobUtils.toAdMobSize(size));
    }

    public AdMobBanner(Activity activity, com.google.android.gms.ads.AdSize size) {
        super(activity);
        this.ad = new AdView(activity);
        // The size is fixed here, and the unit id is set separately through setUnitId before load.
        ad.setAdSize(size);
    }
    
    @Override
    protected void doLoad(AdParams params) {
    	ad.loadAd(AdMobUtils.toAdMobRequest(params));
    }

    public void setUnitId(String id){
        ad.setAdUnitId(id);
    }
    
    @Override
    public void pause() {
    	ad.pause();
    }
    
    @Override
    public void resume() {
    	ad.resume();
    }
    
    @Override
    public void destroy() {
    	ad.destroy();
    }
    
    @Override
    public void setListener(final AdListener l) {
    	super.setListener(l);
    	// Each call replaces the SDK listener, so only the latest wrapper listener receives
    	// events.
    	ad.setAdListener(new com.google.android.gms.ads.AdListener() {
    		@Override
    		public void onAdLoaded() {
    			super.onAdLoaded();
    			notifyLoaded();
    		}
    		@Override
    		public void onAdOpened() {
    			super.onAdOpened();
    			notifyOpened();
    		}
    		@Override
    		public void onAdClosed() {
    			super.onAdClosed();
    			notifyClosed();
    		}
    		@Override
    		public void onAdFailedToLoad(int errorCode) {
    			super.onAdFailedToLoad(errorCode);
    			// The SDK's integer code is translated into an AdError.
    			notifyFailed(AdMobUtils.toAdError(errorCode));
    		}
    	});
    }
    
    @Override
    public void notifyLoaded() {
    	super.notifyLoaded();
    	// Set after the listeners run, so isLoaded is still false inside onLoaded callbacks.
    	loaded = true;
    }
    
    @Override
    public void notifyFailed(AdError error) {
    	super.notifyFailed(error);
    	// Cleared only after the listeners have been told about the failure.
    	loaded = false;
    }
}
