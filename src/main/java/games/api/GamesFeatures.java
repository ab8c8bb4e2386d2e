/*
 * Names the optional service features the games API can check for, each a Feature with a name and
 * a version; profile capabilities is at version 2 and the rest at 1. allFeatures gathers all five
 * into one array.
 */
package games.api;

import com.google.android.gms.common.Feature;

public final class GamesFeatures {
    public static final Feature accountSelectionFeature = new Feature("games_get_account_selection_intent", 1L);
    public static final Feature privacySettingsFeature = new Feature("games_get_privacy_settings_intent", 1L);
    public static final Feature forceReloadFeature = new Feature("games_load_player_force_reload", 1L);
    public static final Feature profileCapabilitiesFeature = new Feature("games_load_profile_capabilities", 2L);
    public static final Feature recallFeature = new Feature("games_recall", 1L);

    /**
     * A feature added above must also be added here, or it is missing from the combined array.
     */
    public static final Feature[] allFeatures = {
        accountSelectionFeature,
        privacySettingsFeature,
        forceReloadFeature,
        profileCapabilitiesFeature,
        recallFeature
    };
}
