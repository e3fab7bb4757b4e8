// Stand-in for the AdMob AdListener (decompiled names: a = loaded, b = opened, c = closed).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
