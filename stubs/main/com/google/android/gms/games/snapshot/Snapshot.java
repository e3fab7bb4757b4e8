// Stand-in for the Play Games Snapshot: its metadata (here the snapshot itself, with the last
// modified time) and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    public final String name;
    private final SnapshotContents contents;
    /**
     * Set when open builds this object, not when the data was last committed.
     */
    private final long modified = System.currentTimeMillis();

    public Snapshot(String name, byte[] data) {
        this.name = name;
        this.contents = new SnapshotContents(data);
    }

    public Snapshot getMetadata() {
        return this;
    }

    public long getLastModifiedTimestamp() {
        return modified;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
