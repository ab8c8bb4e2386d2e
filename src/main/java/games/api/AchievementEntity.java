/*
 * Keeps an achievement as plain fields that can be parceled, with equality, hash and text built by
 * static helpers that take any Achievement. The copy constructor reads count, id and state once
 * from the source; the package constructor, used when reading from a parcel, sets the count only.
 * freeze returns this because the values are already detached, and isDataValid is always true.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A standalone copy of an achievement's values, no longer reading from a data holder.
 */
public final class AchievementEntity implements Achievement {
    /**
     * Reads entities back through AchievementEntityCreator, which restores the count alone.
     */
    public static final Parcelable.Creator<AchievementEntity> CREATOR = new AchievementEntityCreator();

    private final int count;
    private String achievementId;
    /**
     * Stays 1 when only a count is given.
     */
    private int state = 1;

    public AchievementEntity(Achievement achievement) {
        // Chained first, since count is final and only the count constructor sets it.
        this(achievement.getCount());
        this.achievementId = achievement.getAchievementId();
        this.state = achievement.getState();
    }

    AchievementEntity(int count) {
        this.count = count;
    }

    public AchievementEntity(String achievementId, int state) {
        this(0);
        this.achievementId = achievementId;
        this.state = state;
    }

    @Override
    public String getAchievementId() {
        return this.achievementId;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Compares counts only, matching computeHashCode, so equal entities hash alike.
     */
    static boolean areEqual(Achievement achievement, Object other) {
        return other instanceof Achievement && ((Achievement) other).getCount() == achievement.getCount();
    }

    static int computeHashCode(Achievement achievement) {
        return Integer.hashCode(achievement.getCount());
    }

    static String describe(Achievement achievement) {
        return "Achievement{count=" + achievement.getCount() + "}";
    }

    @Override
    public Achievement freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return areEqual(this, other);
    }

    @Override
    public int hashCode() {
        return computeHashCode(this);
    }

    @Override
    public String toString() {
        return describe(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AchievementEntityCreator.writeEntity(this, out, flags);
    }
}
