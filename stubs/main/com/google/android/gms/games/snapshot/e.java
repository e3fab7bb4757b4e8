// Stand-in for the Play Games snapshot metadata change builder (decompiled name e): a(Bitmap) cover,
// a(String) description, a() builds (here the builder itself is the change).
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class e {
    public e a(Bitmap cover) {
        return this;
    }

    public e a(String description) {
        return this;
    }

    public e a() {
        return this;
    }
}
