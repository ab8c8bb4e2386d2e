/*
 * Holds two shared Scope constants built from the Play services scope strings; the class cannot be
 * instantiated.
 */
package games.api;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * The OAuth scopes the games clients imply.
 */
final class GamesScopes {
    private GamesScopes() {}

    static final Scope GAMES_SCOPE = new Scope(Scopes.GAMES);
    static final Scope SIGN_IN_SCOPE = new Scope(Scopes.GAMES_LITE);
}
