// Stand-in for Play Games' achievement buffer (play-services-games-v2 is not served): the rows of
// a loaded achievement list. The rows are held as entities, not in a DataHolder: that class of
// play-services-basement does not pass the JVM's bytecode verifier.
package achievements;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

import games.api.Achievement;

public final class AchievementData extends AbstractDataBuffer<Achievement> {
    private final List<Achievement> rows;

    public AchievementData(List<Achievement> rows) {
        super(null);
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Achievement get(int position) {
        return this.rows.get(position);
    }
}
