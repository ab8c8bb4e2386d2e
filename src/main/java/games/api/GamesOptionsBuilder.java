/*
 * Collects an account, an account name, a popup location and flags, and build() turns them into a
 * GamesOptions whose other constructor arguments are fixed. A new builder starts with flags 4368,
 * an empty scope list, no account or account name, and PopupLocation.DEFAULT. GamesClientBuilder
 * uses such an untouched builder when it receives no options. Each setter returns this for
 * chaining.
 */
package games.api;

import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import client.PopupLocation;

public final class GamesOptionsBuilder {
    private static final AtomicInteger idGenerator = new AtomicInteger(0);
    int flags = 4368;
    final ArrayList scopes = new ArrayList();
    GoogleSignInAccount account = null;
    String accountName = null;
    PopupLocation popupLocation = PopupLocation.DEFAULT;

    GamesOptionsBuilder() {}

    public final GamesOptionsBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public final GamesOptionsBuilder setPopupLocation(PopupLocation popupLocation) {
        // checkNotNull throws NullPointerException on null, so build never receives a null
        // location.
        this.popupLocation = Preconditions.checkNotNull(popupLocation);
        return this;
    }

    public final GamesOptionsBuilder setAccount(GoogleSignInAccount account) {
        this.account = account;
        return this;
    }

    /**
     * Replaces the default flags as a whole rather than adding bits to them.
     */
    public final GamesOptionsBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public final GamesOptions build() {
        // The arguments are positional: only the 5th (flags), 7th (scopes), 11th (account), 15th
        // (accountName) and 16th (popupLocation) come from the builder, and the rest are
        // constants. Any reordering has to match the GamesOptions constructor.
        return new GamesOptions(
            false, 
            true, 
            Gravity.CENTER, 
            false, 
            this.flags, 
            null,
            this.scopes, 
            false, 
            false, 
            false, 
            this.account, 
            null, 
            0,
            9,
            this.accountName,
            this.popupLocation,
            null
        );
    }
}
