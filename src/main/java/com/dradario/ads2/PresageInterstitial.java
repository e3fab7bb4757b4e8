package com.dradario.ads2;

import android.app.Activity;

import com.dradario.ads.AdParams;
import com.dradario.ads.FullscreenAd;

import io.presage.a_2;

public class PresageInterstitial extends FullscreenAd<a_2> {

    private io.presage.j.a_2 listener2;

    public PresageInterstitial(Activity activity, io.presage.j.a_2 listener2) {
        super(activity);
        this.listener2 = listener2;
        // The SDK is set up with the activity in the constructor, before show can be called.
        a_2.a().a(activity);
        a_2.a().f();

    }

    @Override
    protected void doLoad(AdParams params) {
    }

    @Override
    public void show() {
        // Each show call passes listener2 along with the "interstitial" type.
        a_2.a().a("interstitial", listener2);
    }
}
