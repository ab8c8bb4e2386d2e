package games.api;

import android.os.Parcelable;

import data.FreezableData;

/**
 * A row-backed achievement that can be frozen into a standalone copy and parceled.
 */
public interface Achievement extends FreezableData<Achievement>, Parcelable {
    /**
     * Count stored for the achievement.
     */
    int getCount();
}
