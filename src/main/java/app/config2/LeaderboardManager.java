/*
 * Submits leaderboard scores through a Play Games leaderboards client and keeps the best pending
 * score per leaderboard in the activity's preferences while offline. connect creates the client
 * and flushes stored scores, so setLeaderboardIds must run first because flushScores iterates that
 * array. A score submitted without a client, or while GameServicesManager reports not signed in,
 * is stored only if it beats the stored one, with -1 meaning nothing pending. showLeaderboard
 * opens the leaderboard screen and reports failures to the shared listener.
 */
package app.config2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import games.api.LeaderboardsClient;
import games.api.GamesClientFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardManager {

    private Activity activity;
    private LeaderboardsClient leaderboardsClient;
    private String[] leaderboardIds;

    public LeaderboardManager(Activity activity) {
        this.activity = activity;
    }

    public void connect() {
        leaderboardsClient = GamesClientFactory.getLeaderboardsClient(activity);
        flushScores();
    }

    public boolean isConnected() {
        return leaderboardsClient != null;
    }

    public void release() {
        leaderboardsClient = null;
    }

    public void setLeaderboardIds(String[] leaderboardIds) {
        this.leaderboardIds = leaderboardIds;
    }

    public void showLeaderboard(final String leaderboardId) {

        // Without a client nothing happens; failures go to the shared listener, which must have
        // been set by GameServicesManager.init.
        if (leaderboardsClient == null) {
            return;
        }

        leaderboardsClient.getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent,
                                GameServicesManager.getInstance().RC_LEADERBOARD);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        GameServicesManager.getInstance().listener.onError(e,
                                activity.getString(ResourceIds.errorMessageRes));
                    }
                });
    }

    // If signed in, push score immediately, otherwise store locally til signed in
    public void submitScore(String id, long score) {
        // With 120 stored, an offline score of 90 keeps 120 and 150 replaces it; any score above
        // -1 beats an empty slot.
        if (leaderboardsClient == null || !GameServicesManager.getInstance().isSignedIn()) {
            long currentScore = getLocalScore(id);
            if (score > currentScore) {
                setLocalScore(id, score);
            }
            return;
        }

        leaderboardsClient.submitScore(id, score);
    }

    private long getLocalScore(String id) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // -1 is the empty marker, and flushScores skips it.
        return prefs.getLong("score_" + id, -1);
    }

    private void flushScores() {
        for (String id : leaderboardIds) {
            long score = getLocalScore(id);
            // The slot is reset to -1 after the score has been passed to submitScore.
            if (score != -1) {
                submitScore(id, score);
                setLocalScore(id, -1);
            }
        }
    }

    private void setLocalScore(String leaderboardId, long score) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("score_" + leaderboardId, score).commit();
    }
}
