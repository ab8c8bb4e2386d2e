/*
 * Rebuilds a ScorePair from a SafeParcel-formatted Parcel. It reads the object header to find
 * where the object ends, then loops over field headers, storing each known field by its id and
 * skipping the rest, and finally checks that reading stopped exactly at the end. Fields absent
 * from the parcel keep their defaults: 0 for the two longs and null for the two ScoreValues.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScorePairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int length = SafeParcelReader.validateObjectHeader(in);

        long rawScore = 0L;
        long displayScore = 0L;
        ScoreValue rawScoreValue = null;
        ScoreValue displayScoreValue = null;

        while (in.dataPosition() < length) {
            int header = SafeParcelReader.readHeader(in);
            // Field ids 1 to 4 must match the ids the writer uses; 3 and 4 are nested ScoreValues
            // decoded through ScoreValue.CREATOR.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    rawScore = SafeParcelReader.readLong(in, header);
                    break;
                case 2:
                    displayScore = SafeParcelReader.readLong(in, header);
                    break;
                case 3:
                    rawScoreValue = SafeParcelReader.createParcelable(in, header, ScoreValue.CREATOR);
                    break;
                case 4:
                    displayScoreValue = SafeParcelReader.createParcelable(in, header, ScoreValue.CREATOR);
                    break;
                default:
                    // Skipping unknown ids lets a parcel that carries extra fields still be read.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }

        // ensureAtEnd throws if the position is not exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, length);

        return new ScorePair(rawScore, displayScore, rawScoreValue, displayScoreValue);
    }
    @Override
    public final Object[] newArray(int size) {
        return new ScorePair[size];
    }
}
