/*
 * Declares asynchronous sign-in, a server-side access request for a client ID, and an
 * authentication check; sign-in and the check complete with a BooleanFlag.
 */
package games.api;

import com.google.android.gms.internal.games_v2.zzal;
import com.google.android.gms.tasks.Task;

@zzal
public interface SignInClient {
    @zzal Task<BooleanFlag> signIn();
    @zzal Task<String> requestServerSideAccess(String clientId, boolean forceRefreshToken);
    @zzal Task<BooleanFlag> isAuthenticated();
}
