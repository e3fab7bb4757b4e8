// Stand-in for the Play Games snapshots API and its open result. Snapshots live in memory in SAVED,
// shared by the whole process, so a new install in the same process reads back what was committed.
// The stand-in never has conflicts.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Snapshots {
    /** Committed snapshot contents by snapshot name. */
    public static final Map<String, byte[]> SAVED = new ConcurrentHashMap<>();

    /** Opens the named snapshot (empty when never committed). */
    public PendingResult<OpenSnapshotResult> open(Object client, String name, boolean create) {
        // The create flag is ignored and the status is always success, so a missing name opens
        // empty, where Play Games with create false reports not found.
        byte[] data = SAVED.get(name);
        return new PendingResult<>(new OpenSnapshotResult(new Snapshot(name, data == null ? new byte[0] : data.clone())));
    }

    /** Commits the snapshot's contents. */
    public void commitAndClose(Object client, Snapshot snapshot, SnapshotMetadataChange change) {
        SAVED.put(snapshot.name, snapshot.getSnapshotContents().data);
    }

    /** Resolves a conflict with the given snapshot. */
    public PendingResult<OpenSnapshotResult> resolveConflict(Object client, String conflictId, Snapshot snapshot) {
        return new PendingResult<>(new OpenSnapshotResult(snapshot));
    }

    public static class OpenSnapshotResult {
        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return new Status(0);
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public String getConflictId() {
            return null;
        }

        public Snapshot getConflictingSnapshot() {
            return null;
        }
    }
}
