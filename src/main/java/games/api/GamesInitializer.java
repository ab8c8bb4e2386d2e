/*
 * Passes the given Context to zzby.zzc and does nothing else.
 */
package games.api;

import android.content.Context;

import com.google.android.gms.internal.games_v2.zzal;
import com.google.android.gms.internal.games_v2.zzby;

@zzal
public final class GamesInitializer {
    @zzal
    public static void initialize(Context context) {
        zzby.zzc(context);
    }
}
