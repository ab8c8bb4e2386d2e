// Stand-in for Play Games' leaderboard score buffer (play-services-games-v2 is not served).
package leaderboards;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.data.DataHolder;

public final class ScoreDataBuffer implements Releasable {
    private final DataHolder holder;

    public ScoreDataBuffer(DataHolder holder) {
        this.holder = holder;
    }

    @Override
    public void release() {
        if (this.holder != null) {
            this.holder.close();
        }
    }
}
