// Stand-in for the AdMob AdRequest and its Builder.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AdRequest {
    public static class Builder {
        /**
         * Drops the extras, which the AdMob builder keeps for the request.
         */
        public Builder addNetworkExtras(AdMobExtras extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
