// Stand-in for the AdMob AdSize (the smart-banner constant only).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no width or height, unlike AdMob's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
