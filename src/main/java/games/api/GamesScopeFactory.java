/*
 * GamesClientBuilder variant whose clients imply only GamesScopes.GAMES_SCOPE, whatever options
 * are passed.
 */
package games.api;

import java.util.Collections;
import java.util.List;

final class GamesScopeFactory extends GamesClientBuilder {
    GamesScopeFactory() {}

    @Override 
    public final List getImpliedScopes(Object options) { 
        return Collections.singletonList(GamesScopes.GAMES_SCOPE); 
    }
}
