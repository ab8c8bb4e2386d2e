// Stand-in for Play Games' internal SDK holder (play-services-games-v2 is not served): keeps the
// context given at initialisation for the clients that GamesClientFactory builds.
package com.google.android.gms.internal.games_v2;

import android.content.Context;

public final class zzby {
    private static Context context;

    private zzby() {}

    public static void zzc(Context appContext) {
        context = appContext.getApplicationContext();
    }

    // Readiness check before a client is built; this stand-in has nothing to prepare.
    public static void zzb() {
    }

    public static Context zza() {
        return context;
    }
}
