// Stand-in for the Play Games entry point (decompiled name c_2): only its snapshots API `s`.
// Snapshots live in memory in SAVED, shared by the whole process, so a new install in the same
// process reads back what was committed.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.e;
import com.google.android.gms.games.snapshot.k;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c_2 {
    /** Committed snapshot contents by snapshot name. */
    public static final Map<String, byte[]> SAVED = new ConcurrentHashMap<>();
    public static final c_2 s = new c_2();

    /** Opens the named snapshot (empty when never committed). */
    public Pending a(Object client, String name, boolean create) {
        byte[] data = SAVED.get(name);
        return new Pending(new k(new Snapshot(name, data == null ? new byte[0] : data.clone())));
    }

    /** Commits the snapshot's contents. */
    public Pending a(Object client, Snapshot snapshot, e change) {
        SAVED.put(snapshot.name, snapshot.b().data);
        return new Pending(new k(snapshot));
    }

    /** Resolves a conflict with the given snapshot. */
    public Pending a(Object client, String conflictId, Snapshot snapshot) {
        return new Pending(new k(snapshot));
    }

    /** The pending result; a() waits for it. */
    public static class Pending {
        private final Object result;

        Pending(Object result) {
            this.result = result;
        }

        public Object a() {
            return result;
        }
    }
}
