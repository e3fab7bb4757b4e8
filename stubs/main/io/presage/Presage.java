// Stand-in for the Presage SDK entry point: set up with a context, started, and asked for an ad
// (here only counted).
package io.presage;

import android.content.Context;

import io.presage.utils.IADHandler;

public class Presage {
    private static final Presage INSTANCE = new Presage();
    /** How many times an ad was shown (for tests). */
    public static volatile int shows;

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void start() {
    }

    public void adToServe(String adType, IADHandler handler) {
        shows++;
    }
}
