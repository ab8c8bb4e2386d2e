/*
 * Persists the highest ScoreTracker.sum in libGDX preferences named after the game, and builds a
 * localized share message from it. save compares whatever sum holds at the moment it is called.
 */
package app.score

import app.lang.GameSettings
import app.lang.LanguageManager
import com.badlogic.gdx.Gdx

/**
 * The best score reached, kept in the preferences and shared from the end-round dialog's leader icon.
 */
class LeaderboardStore {
    /**
     * Looked up on each access rather than cached.
     */
    private val preferences get() = Gdx.app.getPreferences(GameSettings.gameName)

    val bestScore: Int
        get() = preferences.getInteger("bestScore", 0)

    /** Keeps the current score when it beats the best. */
    fun save() {
        // Strictly greater, so a tie writes nothing; flush persists the new value at once.
        if (ScoreTracker.sum > bestScore) {
            preferences.putInteger("bestScore", ScoreTracker.sum).flush()
        }
    }

    /** The text sharing the best score, or null before any is saved. */
    fun shareText(): String? {
        val best = bestScore
        // Zero is also the default, so a best of exactly 0 counts as none. Example: best 120 gives
        // the share_reached_the_sum text, " 120! ", then the share_try text.
        if (best == 0) return null
        return LanguageManager.getString("share_reached_the_sum") + " " + best + "! " +
                LanguageManager.getString("share_try")
    }

    companion object {
        @JvmField
        val instance = LeaderboardStore()
    }
}
