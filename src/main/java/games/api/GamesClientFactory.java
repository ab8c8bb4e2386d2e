/*
 * Static entry points that hand out games client objects. Every method first calls zzby.zzb(),
 * then builds its client around zzay.zza(zzby.zza()). The sign-in client also takes
 * zzbe.zza(zzby.zza()).
 */
package games.api;

import android.app.Activity;

import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.internal.games_v2.zzal;
import com.google.android.gms.internal.games_v2.zzay;
import com.google.android.gms.internal.games_v2.zzbe;
import com.google.android.gms.internal.games_v2.zzby;
import com.google.android.gms.internal.games_v2.zzcl;
import com.google.android.gms.internal.games_v2.zzcv;
import com.google.android.gms.internal.games_v2.zzdq;
import com.google.android.gms.internal.games_v2.zzem;

@zzal
public final class GamesClientFactory {
    @zzal
    public static AchievementsClient getAchievementsClient(Activity activity) {
        zzby.zzb();
        return new zzcl(zzay.zza(zzby.zza()));
    }

    @zzal
    public static SignInClient getSignInClient(Activity activity) {
        zzby.zzb();
        // Unlike the other factory methods, this client receives two collaborators, zzbe.zza and
        // zzay.zza, each built from zzby.zza().
        return new zzcv(zzbe.zza(zzby.zza()), zzay.zza(zzby.zza()));
    }

    @zzal
    public static PlayersClient getPlayersClient(Activity activity) {
        zzby.zzb();
        // PlayersClient is constructed directly rather than through a games_v2 class.
        return new PlayersClient(zzay.zza(zzby.zza()));
    }

    @zzal
    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        zzby.zzb();
        return new zzdq(zzay.zza(zzby.zza()));
    }

    @zzal
    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        zzby.zzb();
        return new zzem(zzay.zza(zzby.zza()));
    }
}
