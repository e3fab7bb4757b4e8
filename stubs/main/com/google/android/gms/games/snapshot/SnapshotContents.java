// Stand-in for the Play Games SnapshotContents: a(bytes) writes, d() reads.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    public volatile byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public void a(byte[] bytes) {
        data = bytes.clone();
    }

    public byte[] d() throws IOException {
        return data;
    }
}
