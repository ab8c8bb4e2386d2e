package games.api;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

/**
 * A row-backed achievement that can be frozen into a standalone copy and parceled.
 */
public interface Achievement extends Freezable<Achievement>, Parcelable {
    /**
     * Count stored for the achievement.
     */
    int getCount();

    /** State of an achievement the player has unlocked (AchievementManager). */
    int STATE_UNLOCKED = 0;

    String getAchievementId();

    int getState();
}
