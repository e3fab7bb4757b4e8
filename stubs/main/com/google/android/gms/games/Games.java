// Stand-in for the Play Games entry point: only its snapshots API.
package com.google.android.gms.games;

public class Games {
    public static final com.google.android.gms.games.snapshot.Snapshots Snapshots =
            new com.google.android.gms.games.snapshot.Snapshots();
}
