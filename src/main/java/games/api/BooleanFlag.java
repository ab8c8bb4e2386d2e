/*
 * Wraps a boolean in one of two shared instances, trueFlag and falseFlag; the constructor is
 * private, so these are the only instances this class creates.
 */
package games.api;

import com.google.android.gms.internal.games_v2.zzal;

@zzal
public final class BooleanFlag {

    public static final BooleanFlag trueFlag = new BooleanFlag(true);
    public static final BooleanFlag falseFlag = new BooleanFlag(false);

    private final boolean value;

    private BooleanFlag(boolean value) {
        this.value = value;
    }

    @zzal
    public boolean isSet() {
        return this.value;
    }
}
