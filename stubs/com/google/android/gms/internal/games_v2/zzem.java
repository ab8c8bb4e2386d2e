// Stand-in for Play Games' saved-games client (play-services-games-v2 is not served).
package com.google.android.gms.internal.games_v2;

import games.api.SnapshotsClient;

public final class zzem implements SnapshotsClient {
    private final zzay games;

    public zzem(zzay games) {
        this.games = games;
    }
}
