/*
 * Holds the immutable settings a games client is built from: flags, the requested scopes, the
 * signed-in account and its name, where popups appear, and lifecycle tracking. The constructor is
 * package-private, so only code in this package creates instances.
 */
package games.api;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

import client.PopupLocation;

/**
 * Options a games client is built with; GamesOptionsBuilder fills them.
 */
public final class GamesOptions {
    public final int flags;
    public final ArrayList scopes;
    public final GoogleSignInAccount account;
    public final String accountName;
    public final PopupLocation popupLocation;
    /**
     * Tracking of the app's lifecycle stays off unless settings that enable it are given.
     */
    public final TrackingSettings trackingSettings;

    GamesOptions(boolean headless, boolean showPopups, int popupGravity, boolean retrying, int flags,
                 String packageName, ArrayList scopes, boolean unused1, boolean unused2, boolean unused3,
                 GoogleSignInAccount account, String realPackageName, int sdkVariant, int version,
                 String accountName, PopupLocation popupLocation, TrackingSettings trackingSettings) {
        this.flags = flags;
        this.scopes = scopes;
        this.account = account;
        this.accountName = accountName;
        this.popupLocation = popupLocation;
        this.trackingSettings = trackingSettings != null ? trackingSettings : new TrackingSettings(false);
    }

    public static final class TrackingSettings {
        private final boolean enabled;

        /**
         * enabled is fixed at construction; there is no setter.
         */
        public TrackingSettings(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
