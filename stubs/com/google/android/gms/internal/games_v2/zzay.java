// Stand-in for Play Games' internal connection to the games service (play-services-games-v2 is
// not served). There is no games service here: a player is signed in once the sign-in client's
// interactive signIn ran (the player picks an account); until then calls fail as the service
// answers without one. Submitted scores and unlocks are written to the Android log ("PlayGames"),
// and the unlocked achievement ids are kept for loads.
package com.google.android.gms.internal.games_v2;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class zzay {
    private static boolean signedIn;

    static final java.util.Set<String> unlocked = new java.util.LinkedHashSet<>();

    final Context context;

    private zzay(Context context) {
        this.context = context;
    }

    public static zzay zza(Context context) {
        return new zzay(context);
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    void setSignedIn(boolean value) {
        signedIn = value;
    }

    // A call that needs a signed-in player fails the way the service answers without one.
    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
