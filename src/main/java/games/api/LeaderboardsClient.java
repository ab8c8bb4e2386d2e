/*
 * Declares score submission and an Intent for showing a leaderboard. It also nests
 * ReleasableHolder, which pairs loaded LeaderboardScores with their ScoreDataBuffer so the buffer
 * can be freed through Releasable.
 */
package games.api;

import android.content.Intent;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.tasks.Task;

import leaderboards.LeaderboardScores;
import leaderboards.ScoreDataBuffer;

public interface LeaderboardsClient {
    void submitScore(String leaderboardId, long score);
    Task<Intent> getLeaderboardIntent(String leaderboardId);

    class ReleasableHolder implements Releasable {
        private final LeaderboardScores scores;
        private final ScoreDataBuffer scoreBuffer;

        public ReleasableHolder(LeaderboardScores scores, ScoreDataBuffer scoreBuffer) {
            this.scores = scores;
            this.scoreBuffer = scoreBuffer;
        }

        @Override
        public void release() {
            // Only the ScoreDataBuffer is released; the LeaderboardScores object is left as it is.
            this.scoreBuffer.release();
        }
    }
}
