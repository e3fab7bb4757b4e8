// Stand-in for the AdMob AdRequest builder (decompiled name e): a(extras) adds extras, a() builds.
package com.google.android.gms.ads;

public class e {
    public e a(com.google.android.gms.ads.b.a.a extras) {
        return this;
    }

    public AdRequest a() {
        return new AdRequest();
    }
}
