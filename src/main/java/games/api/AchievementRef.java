/*
 * Reads one row of a DataHolder as an Achievement through the GamesDataBufferRef column helpers,
 * taking the count column's name from the ColumnSchema it is given. Equality, hashing and text are
 * delegated to AchievementEntity's static helpers. freeze and writeToParcel first copy the row
 * into a new AchievementEntity.
 */
package games.api;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import schema.ColumnSchema;

@SuppressLint("ParcelCreator")
public final class AchievementRef extends GamesDataBufferRef implements Achievement {

    private final ColumnSchema schema;

    public AchievementRef(DataHolder holder, int rowIndex, ColumnSchema schema) {
        super(holder, rowIndex);
        this.schema = schema;
    }

    @Override
    public final int getCount() {
        return getIntOrDefault(this.schema.columnName, 0);
    }

    @Override
    public final String getAchievementId() {
        return getStringOrNull("external_achievement_id", null);
    }

    /** A row without a state counts as revealed (1), not unlocked. */
    @Override
    public final int getState() {
        return getIntOrDefault("state", 1);
    }

    /**
     * True only when the schema's column exists and is not null in this row, so callers can tell a
     * stored count from the 0 that getCount passes as its default.
     */
    public final boolean hasValue() {
        return hasColumn(this.schema.columnName)
            && !hasNull(this.schema.columnName);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        return AchievementEntity.areEqual(this, other);
    }

    @Override
    public final Achievement freeze() {
        // Each call builds a new AchievementEntity snapshot of the row.
        return new AchievementEntity(this);
    }

    @Override
    public final int hashCode() {
        return AchievementEntity.computeHashCode(this);
    }

    @Override
    public final String toString() {
        return AchievementEntity.describe(this);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The parcel holds a freshly built AchievementEntity, written by AchievementEntityCreator,
        // rather than this ref.
        AchievementEntityCreator.writeEntity(new AchievementEntity(this), out, flags);
    }
}
