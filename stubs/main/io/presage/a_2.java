// Stand-in for the Presage SDK entry point (decompiled name a_2): a() is the instance, a(Context)
// sets it up, f() starts it, a(type, handler) shows an ad (here only counted).
package io.presage;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    /** How many times an ad was shown (for tests). */
    public static volatile int shows;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }

    public void f() {
    }

    public void a(String adType, io.presage.j.a_2 handler) {
        shows++;
    }
}
