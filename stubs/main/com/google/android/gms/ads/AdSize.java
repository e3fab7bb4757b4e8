// Stand-in for the AdMob AdSize (decompiled name of the smart-banner constant: g).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
