/*
 * Keeps achievement unlock state in the activity's private preferences and reconciles it with a
 * Play Games achievements client. setAchievementIds must run before connect, because connect
 * creates the client and then runs syncAchievements, which iterates both id arrays directly. While
 * there is no client, or the shared GameServicesManager reports not signed in, unlock only records
 * the id locally. After connect, the locally recorded unlocks are replayed through unlock, and the
 * service's own list is loaded so that every achievement it reports as unlocked is also written to
 * preferences. disconnect drops the client, which makes isConnected false and sends later unlocks
 * back to local storage.
 */
package app.config2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import games.api.AchievementsClient;
import achievements.AchievementData;
import games.api.Achievement;
import games.api.GamesClientFactory;
import games.api.TaskResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import logging.AppLogger;

public class AchievementManager {

    private Activity activity;
    private AchievementsClient achievementsClient;

    /**
     * Ids whose local unlock flags are replayed on connect; a null array makes syncAchievements
     * throw.
     */
    private String[] unlockIds;
    /**
     * Ids whose locally stored counters are checked and reset on connect.
     */
    private String[] incrementIds;

    public AchievementManager(Activity activity) {
        this.activity = activity;
    }

    public void setAchievementIds(String[] unlockIds, String[] incrementIds) {
        this.unlockIds = unlockIds;
        this.incrementIds = incrementIds;
    }

    public void connect() {
        achievementsClient = GamesClientFactory.getAchievementsClient(activity);
        syncAchievements();
    }

    public boolean isUnlocked(String achId) {
        // The key is "unlocked" joined directly to the id, for example "unlockeda1" for id "a1",
        // and an id never written reads as false.
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean("unlocked" + achId, false);
    }

    private void setUnlocked(String achId, boolean unlocked) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is on disk before this method returns.
        editor.putBoolean("unlocked" + achId, unlocked).commit();
    }

    private void setIncrement(String achId, int inc) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("incremented" + achId, inc).commit();
    }

    /**
     * Reads the counter under "incremented" plus the id, defaulting to 0 when nothing is stored.
     */
    private int getIncrement(String achId) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getInt("incremented" + achId, 0);
    }

    private void syncAchievements() {
        for (String id : unlockIds) {
            // Connect has just set the client, so unlock reaches the service unless
            // GameServicesManager reports not signed in, in which case it only rewrites the local
            // flag.
            if (isUnlocked(id)) {
                AppLogger.debug("Unlocking achievement " + id);
                unlock(id);
                setUnlocked(id, true);
            }
        }

        for (String id : incrementIds) {
            int inc = getIncrement(id);

            // A positive stored counter is logged and reset to zero, so the next connect finds
            // nothing pending for that id.
            if (inc > 0) {
                AppLogger.debug("Incrementing achievement " + id);
                setIncrement(id, 0);
            }
        }

        // The remote load runs after both local passes, so its results are layered on top of the
        // local state.
        loadAchievements();
    }

    public boolean isConnected() {
        return achievementsClient != null;
    }

    public void disconnect() {
        achievementsClient = null;
    }

    /**
     * Loads the achievement list asynchronously; a failing getResult is logged and dropped, and a
     * null result or null data ends the callback without changes.
     */
    public void loadAchievements() {

        AppLogger.debug("achievementsClient " + achievementsClient + ", listenerResult = " + null);

        // If the client is null, because connect has not run or disconnect has, the call throws
        // and the exception is logged here.
        try {
            achievementsClient.load(false).addOnCompleteListener(new OnCompleteListener<TaskResult<AchievementData>>() {
                @Override
                public void onComplete(Task<TaskResult<AchievementData>> task) {

                    TaskResult<AchievementData> taskResult;

                    try {
                        taskResult = task.getResult();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                        return;
                    }

                    AppLogger.debug("task " + taskResult);

                    if (taskResult == null) {
                        return;
                    }

                    AchievementData achievements = taskResult.getValue();

                    if (achievements == null) {
                        return;
                    }

                    // Ids and states are copied into the map first so the loaded data can be
                    // released before preferences are written.
                    Map<String, Boolean> unlockedAchievementsMap = new HashMap<>();

                    // Record the unlocked state of every achievement
                    for (Achievement achievement : achievements) {
                        unlockedAchievementsMap.put(achievement.getAchievementId(), (achievement.getState() == Achievement.STATE_UNLOCKED));
                    }

                    achievements.release();

                    // Unlocks the service already holds count as unlocked here too.
                    for (Map.Entry<String, Boolean> entry : unlockedAchievementsMap.entrySet()) {
                        // Only true entries are written, so a locally unlocked flag is never
                        // cleared by the service's answer.
                        if (entry.getValue()) {
                            setUnlocked(entry.getKey(), true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void unlock(final String id) {
        // Without a client or sign-in, the unlock is stored locally and replayed by
        // syncAchievements on the next connect.
        if (achievementsClient == null || !GameServicesManager.getInstance().isSignedIn()) {
            setUnlocked(id, true);
            return;
        }

        // On this path the local flag is not written; only the client receives the unlock.
        achievementsClient.unlock(id);
    }
}
