// Stand-in for the Play Games SnapshotContents.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    public volatile byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    /**
     * Returns nothing here, where the Play Games writeBytes reports whether it worked.
     */
    public void writeBytes(byte[] bytes) {
        data = bytes.clone();
    }

    public byte[] readFully() throws IOException {
        return data;
    }
}
