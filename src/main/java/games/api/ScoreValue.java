/*
 * Stores a score with its version and time span as immutable fields. It is written as one
 * safe-parcel object and read back through ScoreValueCreator.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A score with the time span it counts for; parceled with field IDs 1 version, 2 timeSpan, 3 score.
 */
public final class ScoreValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScoreValue> CREATOR = new ScoreValueCreator();

    public final int version;
    public final long timeSpan;
    public final long score;

    public ScoreValue(int version, long timeSpan, long score) {
        this.version = version;
        this.timeSpan = timeSpan;
        this.score = score;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The header position kept here lets finishObjectHeader write the total length after the
        // three fields.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.version);
        SafeParcelWriter.writeLong(out, 2, this.timeSpan);
        SafeParcelWriter.writeLong(out, 3, this.score);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
