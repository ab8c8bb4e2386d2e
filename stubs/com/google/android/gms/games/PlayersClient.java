// Stand-in for Play Games' players client (play-services-games-v2 is not served): the current
// player is known once the stand-in's sign-in has authenticated one, else the call fails with
// SIGN_IN_REQUIRED as the service answers.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.games_v2.zzay;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A class here, whereas Play Games' PlayersClient is an interface obtained from
 * PlayGames.getPlayersClient.
 */
public final class PlayersClient {
    private final zzay games;

    public PlayersClient(zzay games) {
        this.games = games;
    }

    public Task<Player> getCurrentPlayer() {
        if (!this.games.isSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        // The stand-in knows no name for the player.
        return Tasks.forResult(new Player(null));
    }
}
