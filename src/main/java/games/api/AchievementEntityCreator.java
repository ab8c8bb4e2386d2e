/*
 * Parcels an AchievementEntity as a safe-parcel object holding one int field, and reads it back by
 * walking field headers up to the object's end. Only the count travels, so a read entity has a
 * null id and state 1.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes and reads an AchievementEntity; field ID 1 is the count.
 */
public final class AchievementEntityCreator implements Parcelable.Creator<AchievementEntity> {
    static void writeEntity(AchievementEntity entity, Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, entity.getCount());
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public AchievementEntity createFromParcel(Parcel in) {
        // Returns the object's end position, which bounds the loop below.
        int length = SafeParcelReader.validateObjectHeader(in);
        // Stays 0 when field 1 is absent.
        int count = 0;
        while (in.dataPosition() < length) {
            int header = SafeParcelReader.readHeader(in);
            if (SafeParcelReader.getFieldId(header) == 1) {
                count = SafeParcelReader.readInt(in, header);
            } else {
                // Unknown field IDs are skipped, so extra fields do not break the read.
                SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, length);
        return new AchievementEntity(count);
    }

    @Override
    public AchievementEntity[] newArray(int size) {
        return new AchievementEntity[size];
    }
}
