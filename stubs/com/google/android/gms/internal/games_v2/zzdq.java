// Stand-in for Play Games' leaderboards client (play-services-games-v2 is not served): without a
// signed-in player scores are dropped and the leaderboard intent fails with SIGN_IN_REQUIRED.
// A signed-in player's scores are written to the Android log ("PlayGames"), and the leaderboard
// intent names the leaderboard id.
package com.google.android.gms.internal.games_v2;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import games.api.LeaderboardsClient;

public final class zzdq implements LeaderboardsClient {
    private final zzay games;

    public zzdq(zzay games) {
        this.games = games;
    }

    @Override
    public void submitScore(String leaderboardId, long score) {
        if (this.games.isSignedIn()) {
            android.util.Log.i("PlayGames", "score " + leaderboardId + " = " + score);
        }
    }

    @Override
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!this.games.isSignedIn()) {
            return zzay.signInRequired();
        }
        return Tasks.forResult(new Intent("games.VIEW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId));
    }
}
