// Stand-in for Play Games' achievements client (play-services-games-v2 is not served): without a
// signed-in player loads fail with SIGN_IN_REQUIRED and unlocks are dropped. A signed-in player's
// unlocks are recorded (see zzay) and written to the Android log ("PlayGames"); a load answers
// them as unlocked achievements.
package com.google.android.gms.internal.games_v2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import achievements.AchievementData;
import games.api.Achievement;
import games.api.AchievementEntity;
import games.api.AchievementsClient;
import games.api.TaskResult;

public final class zzcl implements AchievementsClient {
    private final zzay games;

    public zzcl(zzay games) {
        this.games = games;
    }

    @Override
    public Task<TaskResult<AchievementData>> load(boolean forceReload) {
        if (!this.games.isSignedIn()) {
            return zzay.signInRequired();
        }
        List<Achievement> rows = new ArrayList<>();
        for (String id : zzay.unlocked) {
            rows.add(new AchievementEntity(id, Achievement.STATE_UNLOCKED));
        }
        AchievementData data = new AchievementData(rows);
        return Tasks.forResult(new TaskResult<>(data, true));
    }

    @Override
    public void unlock(String achievementID) {
        if (this.games.isSignedIn() && zzay.unlocked.add(achievementID)) {
            android.util.Log.i("PlayGames", "achievement " + achievementID + " unlocked");
        }
    }
}
