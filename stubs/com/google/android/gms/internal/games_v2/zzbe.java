// Stand-in for Play Games' internal sign-in connection (play-services-games-v2 is not served).
package com.google.android.gms.internal.games_v2;

import android.content.Context;

public final class zzbe {
    final Context context;

    private zzbe(Context context) {
        this.context = context;
    }

    public static zzbe zza(Context context) {
        return new zzbe(context);
    }
}
