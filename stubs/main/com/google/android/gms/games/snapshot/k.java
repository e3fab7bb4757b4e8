// Stand-in for the Play Games snapshot open result (decompiled name k): a() status, c() snapshot,
// d() conflict id, e() conflicting snapshot. The stand-in never has conflicts.
package com.google.android.gms.games.snapshot;

public class k {
    private final Snapshot snapshot;

    public k(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public Status a() {
        return new Status();
    }

    public Snapshot c() {
        return snapshot;
    }

    public String d() {
        return null;
    }

    public Snapshot e() {
        return null;
    }

    /** The result status: e() isSuccess, f() status code (0 = OK). */
    public static class Status {
        public boolean e() {
            return true;
        }

        public int f() {
            return 0;
        }
    }
}
