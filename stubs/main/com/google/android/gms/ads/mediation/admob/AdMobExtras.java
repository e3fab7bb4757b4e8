// Stand-in for the AdMob network extras, built from a Bundle.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {
    public AdMobExtras(Bundle extras) {
    }
}
