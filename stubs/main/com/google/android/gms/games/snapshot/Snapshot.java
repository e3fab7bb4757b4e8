// Stand-in for the Play Games Snapshot: a() metadata (here the snapshot itself, with j() = last
// modified), b() contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    public final String name;
    private final SnapshotContents contents;
    private final long modified = System.currentTimeMillis();

    public Snapshot(String name, byte[] data) {
        this.name = name;
        this.contents = new SnapshotContents(data);
    }

    public Snapshot a() {
        return this;
    }

    public long j() {
        return modified;
    }

    public SnapshotContents b() {
        return contents;
    }
}
