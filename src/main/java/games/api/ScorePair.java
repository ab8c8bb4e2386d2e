/*
 * Pairs a raw and a display score, both as longs and as ScoreValue objects, and writes them as one
 * safe-parcel object whose header length is filled in at the end. Reading goes through
 * ScorePairCreator.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A raw score and the score shown for it, each also as a ScoreValue; parceled with field IDs
 * 1 rawScore, 2 displayScore, 3 rawScoreValue, 4 displayScoreValue.
 */
public final class ScorePair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScorePair> CREATOR = new ScorePairCreator();

    public final long rawScore;
    public final long displayScore;
    public final ScoreValue rawScoreValue;
    public final ScoreValue displayScoreValue;

    public ScorePair(long rawScore, long displayScore, ScoreValue rawScoreValue, ScoreValue displayScoreValue) {
        this.rawScore = rawScore;
        this.displayScore = displayScore;
        this.rawScoreValue = rawScoreValue;
        this.displayScoreValue = displayScoreValue;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader returns the header position, and finishObjectHeader uses it to record
        // the object's length once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeLong(out, 1, this.rawScore);
        SafeParcelWriter.writeLong(out, 2, this.displayScore);
        // With writeNull false, a null value writes no field at all, so fields 3 and 4 may be
        // absent.
        SafeParcelWriter.writeParcelable(out, 3, this.rawScoreValue, flags, false);
        SafeParcelWriter.writeParcelable(out, 4, this.displayScoreValue, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
