// Stand-in for the Play Games snapshot metadata change and its Builder (cover image, description).
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    public static class Builder {
        /**
         * Cover and description are dropped, where the Play Games builder keeps them.
         */
        public Builder setCoverImage(Bitmap cover) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
