// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView):
// shows nothing, is 50 dp high, and answers "loaded" for every request (a test may make the next
// loads fail through failures).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** How many of the next loads fail with no fill (for tests). */
    public static volatile int failures;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers loaded on the main looper. */
    public void loadAd(AdRequest request) {
        // AdMob fetches an ad over the network; this only posts loaded, or a failure while
        // failures is positive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (failures > 0) {
                    failures--;
                    listener.onAdFailedToLoad(3);
                } else listener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
