/*
 * Declares the achievement operations: an asynchronous load that can force a reload, and unlocking
 * by achievement ID.
 */
package games.api;

import com.google.android.gms.tasks.Task;

import achievements.AchievementData;

public interface AchievementsClient {
    Task<TaskResult<AchievementData>> load(boolean forceReload);
    void unlock(String achievementID);
}
