// Stand-in for Play Games' sign-in client (play-services-games-v2 is not served): the interactive
// signIn authenticates the player (see zzay); the server auth code is an opaque local one.
package com.google.android.gms.internal.games_v2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import games.api.BooleanFlag;
import games.api.SignInClient;

public final class zzcv implements SignInClient {
    private final zzbe signIn;
    private final zzay games;

    public zzcv(zzbe signIn, zzay games) {
        this.signIn = signIn;
        this.games = games;
    }

    @Override
    public Task<BooleanFlag> signIn() {
        this.games.setSignedIn(true);
        return Tasks.forResult(BooleanFlag.trueFlag);
    }

    @Override
    public Task<String> requestServerSideAccess(String clientId, boolean forceRefreshToken) {
        if (!this.games.isSignedIn()) {
            return zzay.signInRequired();
        }
        // forceRefreshToken is ignored here; in Play Games, true asks that exchanging the code
        // also yield a refresh token.
        return Tasks.forResult(Integer.toHexString((clientId + System.nanoTime()).hashCode()));
    }

    @Override
    public Task<BooleanFlag> isAuthenticated() {
        return Tasks.forResult(this.games.isSignedIn() ? BooleanFlag.trueFlag : BooleanFlag.falseFlag);
    }
}
