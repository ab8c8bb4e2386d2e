/*
 * GamesClientBuilder variant whose clients imply only GamesScopes.SIGN_IN_SCOPE, whatever options
 * are passed.
 */
package games.api;

import java.util.Collections;
import java.util.List;

final class GamesSignInScopeFactory extends GamesClientBuilder {
    GamesSignInScopeFactory() {}

    @Override
    public final List getImpliedScopes(Object options) {
        return Collections.singletonList(GamesScopes.SIGN_IN_SCOPE);
    }
}
