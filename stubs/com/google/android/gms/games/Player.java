// Stand-in for Play Games' player (play-services-games-v2 is not served): the signed-in player's
// name as GameServicesManager reads it.
package com.google.android.gms.games;

/**
 * A final class here, whereas Play Games' Player is an interface.
 */
public final class Player {
    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
