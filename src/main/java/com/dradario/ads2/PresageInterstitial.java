/*
 * Fullscreen ad backed by the Presage SDK: construction binds the SDK to the activity and starts
 * it, and show asks it to serve an interstitial to the stored handler.
 */
package com.dradario.ads2;

import android.app.Activity;

import com.dradario.ads.AdParams;
import com.dradario.ads.FullscreenAd;

import io.presage.Presage;
import io.presage.utils.IADHandler;

public class PresageInterstitial extends FullscreenAd<Presage> {

    private IADHandler handler;

    public PresageInterstitial(Activity activity, IADHandler handler) {
        super(activity);
        this.handler = handler;
        Presage.getInstance().setContext(activity);
        Presage.getInstance().start();

    }

    @Override
    protected void doLoad(AdParams params) {
    }

    @Override
    public void show() {
        // Each show call passes handler along with the "interstitial" type.
        Presage.getInstance().adToServe("interstitial", handler);
    }
}
