// Stand-in for the AdMob network extras (decompiled name b.a.a), built from a Bundle.
package com.google.android.gms.ads.b.a;

import android.os.Bundle;

public class a {
    public a(Bundle extras) {
    }
}
