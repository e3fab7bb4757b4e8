/*
 * Fullscreen ad backed by the SDK's InterstitialAd, which loads with an empty request, shows only
 * once the SDK reports the ad as loaded, and forwards the SDK callbacks through the BaseAd notify
 * methods.
 */
package com.dradario.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.dradario.ads.AdListener;
import com.dradario.ads.AdParams;
import com.dradario.ads.FullscreenAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends FullscreenAd<InterstitialAd> {
    
    public AdMobInterstitial(Activity activity){
        super(activity);
        ad = new InterstitialAd(activity);
    }
    
    public void setUnitId(String id){
        ad.setAdUnitId(id);
    }
    
    @Override
    public void show() {
        // Calling show before the load finishes does nothing.
        if(isLoaded()){
            ad.show();
        }
    }
    
    @Override
    protected void doLoad(AdParams params) {
    	if(debug){
    		Log.d("Ads", getClass().getSimpleName() + " load(params) is not implemented. Loading without params... load(null)");
    	}
        // The params are ignored, and every request is built empty.
        ad.loadAd(new AdRequest.Builder().build());
    }
    
    @Override
	public boolean isLoaded() {
        // The state is read from the SDK on every call, which keeps the loaded field in sync.
        loaded = ad.isLoaded();
		return loaded;
	}
    
    @Override
    public void setListener(final AdListener l) {
    	super.setListener(l);
    	// This is the same bridge as the banner's, and a close event reaching AdRotator starts a
    	// new load.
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
    			notifyFailed(AdMobUtils.toAdError(errorCode));
    		}
    	});
    }
}
