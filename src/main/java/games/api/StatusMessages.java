/*
 * Maps a status code to its message text by delegating to CommonStatusCodes; it cannot be
 * instantiated.
 */
package games.api;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stock status messages: a code's status carries the message that CommonStatusCodes gives it.
 */
final class StatusMessages {
    private StatusMessages() {}

    static String messageFor(int code) {
        return CommonStatusCodes.getStatusCodeString(code);
    }
}
