/*
 * Rebuilds a ScoreValue from a SafeParcel-formatted Parcel. The reader loops over field headers
 * until the object's end, fills version, timeSpan and score by id, skips unknown ids, and checks
 * it stopped exactly at the end. Missing fields stay 0.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScoreValueCreator implements Parcelable.Creator {
    @Override 
    public final Object createFromParcel(Parcel in) { 
        long timeSpan = 0L;
        long score = 0L;
        int version = 0;

        int length = SafeParcelReader.validateObjectHeader(in); 
        while (in.dataPosition() < length) { 
            int header = SafeParcelReader.readHeader(in); 
            // Id 1 is read as an int, while ids 2 and 3 are read as longs.
            switch (SafeParcelReader.getFieldId(header)) { 
                case 1: 
                    version = SafeParcelReader.readInt(in, header); 
                    break; 
                case 2: 
                    timeSpan = SafeParcelReader.readLong(in, header); 
                    break; 
                case 3: 
                    score = SafeParcelReader.readLong(in, header); 
                    break; 
                default: 
                    SafeParcelReader.skipUnknownField(in, header); 
            } 
        } 
        
        // Throws if the read position is not exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, length); 
        // Argument order is version, timeSpan, score, which differs from the locals'
        // declaration order.
        return new ScoreValue(version, timeSpan, score); 
    } 
    @Override
    public final Object[] newArray(int size) { 
        return new ScoreValue[size]; 
    }
}
