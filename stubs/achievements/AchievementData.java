// Stand-in for Play Games' achievement buffer (play-services-games-v2 is not served): the rows of
// a loaded achievement list, read through AchievementRef.
package achievements;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

import games.api.Achievement;
import games.api.AchievementRef;
import schema.BaseScreen;

public final class AchievementData extends AbstractDataBuffer<Achievement> {
    private final BaseScreen schema;

    public AchievementData(DataHolder holder, BaseScreen schema) {
        super(holder);
        this.schema = schema;
    }

    @Override
    public Achievement get(int position) {
        return new AchievementRef(this.mDataHolder, position, this.schema);
    }
}
