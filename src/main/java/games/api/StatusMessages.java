package games.api;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stock status messages: a code's status carries the message that CommonStatusCodes gives it.
 */
final class StatusMessages {
    private StatusMessages() {}

    static String messageFor(int code) {
        return CommonStatusCodes.getStatusCodeString(code);
    }

    static Status statusFor(int code) {
        return StatusFactory.forCode(code);
    }
}
