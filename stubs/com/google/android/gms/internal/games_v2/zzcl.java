// Stand-in for Play Games' achievements client (play-services-games-v2 is not served): without a
// signed-in player loads fail with SIGN_IN_REQUIRED and unlocks are dropped.
package com.google.android.gms.internal.games_v2;

import com.google.android.gms.tasks.Task;

import achievements.AchievementData;
import games.api.AchievementsClient;
import games.api.TaskResult;

public final class zzcl implements AchievementsClient {
    private final zzay games;

    public zzcl(zzay games) {
        this.games = games;
    }

    @Override
    public Task<TaskResult<AchievementData>> load(boolean forceReload) {
        return zzay.signInRequired();
    }

    @Override
    public void unlock(String achievementID) {
    }
}
