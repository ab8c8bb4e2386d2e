package games.api;

import common.VersionedFeature;

public final class GamesFeatures {
    /**
     * Each feature pairs a name with the lowest version that supports it.
     */
    public static final VersionedFeature accountSelectionFeature = new VersionedFeature("games_get_account_selection_intent", 1L);
    public static final VersionedFeature privacySettingsFeature = new VersionedFeature("games_get_privacy_settings_intent", 1L);
    public static final VersionedFeature forceReloadFeature = new VersionedFeature("games_load_player_force_reload", 1L);
    /**
     * The only entry here that needs version 2.
     */
    public static final VersionedFeature profileCapabilitiesFeature = new VersionedFeature("games_load_profile_capabilities", 2L);
    public static final VersionedFeature recallFeature = new VersionedFeature("games_recall", 1L);

    /**
     * Every feature above must also be listed here; one left out of this array is not included in
     * the set.
     */
    public static final VersionedFeature[] allFeatures = {
        accountSelectionFeature,
        privacySettingsFeature,
        forceReloadFeature,
        profileCapabilitiesFeature,
        recallFeature
    };
}
