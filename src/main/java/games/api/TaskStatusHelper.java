/*
 * Turns a status code into a failed Task. failTask builds a Status for the code and maps the code
 * to a games-specific one through a fixed table. When the mapping changes the code it rebuilds the
 * Status, then sets an ApiException made from that Status on the completion source.
 * failWithSecurityException instead fails a source with a sign-in-required status. Both helpers
 * are static, keep no state and act only on the TaskCompletionSource they are given.
 */
package games.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskStatusHelper {
    /**
     * The source must not be null, or the call at the end throws NullPointerException. It must not
     * already be complete, because setException, unlike trySetException, throws
     * IllegalStateException on a second completion.
     */
    public static void failTask(TaskCompletionSource source, int statusCode) {
        Status status = StatusFactory.forCode(statusCode);
        // The table works on the code read back from the built Status, not on the statusCode
        // argument itself.
        int code = status.getStatusCode();
        
        // Maps general status codes to their games-specific counterparts.
        int mappedCode;
        // The nested ifs handle codes 1 to 7 first: 1 becomes 8, and 2 through 7 become 26502
        // through 26507. Every other code falls through to the checks and switches below.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            if (code != 6) {
                                if (code != 7) {
                                    // 1500 and 1501 are tested before any switch and map to 26540
                                    // and 26541.
                                    if (code == 1500) {
                                        mappedCode = 26540;
                                    } else if (code == 1501) {
                                        mappedCode = 26541;
                                    } else {
                                        // Each switch handles one group of codes and passes
                                        // anything else on through its default to the next group.
                                        // This first group maps 8 and 9 to 26508 and 26509, 500 to
                                        // 26520, and 10000 through 10004 to 26700 through 26704.
                                        // The 9000 range is not contiguous: 9000 through 9004 give
                                        // 26620 through 26624, 9006 gives 26625, 9009 through 9012
                                        // give 26626 through 26629, 9016 through 9018 give 26630
                                        // through 26632, and 9200 and 9202 give 26650 and 26652.
                                        switch (code) {
                                            case 7: mappedCode = 26507; break;
                                            case 8: mappedCode = 26508; break;
                                            case 9: mappedCode = 26509; break;
                                            case 500: mappedCode = 26520; break;
                                            case 9000: mappedCode = 26620; break;
                                            case 9001: mappedCode = 26621; break;
                                            case 9002: mappedCode = 26622; break;
                                            case 9003: mappedCode = 26623; break;
                                            case 9004: mappedCode = 26624; break;
                                            case 9006: mappedCode = 26625; break;
                                            case 9009: mappedCode = 26626; break;
                                            case 9010: mappedCode = 26627; break;
                                            case 9011: mappedCode = 26628; break;
                                            case 9012: mappedCode = 26629; break;
                                            case 9016: mappedCode = 26630; break;
                                            case 9017: mappedCode = 26631; break;
                                            case 9018: mappedCode = 26632; break;
                                            case 9200: mappedCode = 26650; break;
                                            case 9202: mappedCode = 26652; break;
                                            case 10000: mappedCode = 26700; break;
                                            case 10001: mappedCode = 26701; break;
                                            case 10002: mappedCode = 26702; break;
                                            case 10003: mappedCode = 26703; break;
                                            case 10004: mappedCode = 26704; break;
                                            default:
                                                // 1000 through 1006 map to 26530 through 26536, so
                                                // the last digit is kept.
                                                switch (code) {
                                                    case 1000: mappedCode = 26530; break;
                                                    case 1001: mappedCode = 26531; break;
                                                    case 1002: mappedCode = 26532; break;
                                                    case 1003: mappedCode = 26533; break;
                                                    case 1004: mappedCode = 26534; break;
                                                    case 1005: mappedCode = 26535; break;
                                                    case 1006: mappedCode = 26536; break;
                                                    default:
                                                        // 2000 through 2002 map to 26550 through 26552.
                                                        switch (code) {
                                                            case 2000: mappedCode = 26550; break;
                                                            case 2001: mappedCode = 26551; break;
                                                            case 2002: mappedCode = 26552; break;
                                                            default:
                                                                // 3000 through 3003 map to 26560 through 26563.
                                                                switch (code) {
                                                                    case 3000: mappedCode = 26560; break;
                                                                    case 3001: mappedCode = 26561; break;
                                                                    case 3002: mappedCode = 26562; break;
                                                                    case 3003: mappedCode = 26563; break;
                                                                    default:
                                                                        // 4000 through 4006 map to 26570 through 26576.
                                                                        switch (code) {
                                                                            case 4000: mappedCode = 26570; break;
                                                                            case 4001: mappedCode = 26571; break;
                                                                            case 4002: mappedCode = 26572; break;
                                                                            case 4003: mappedCode = 26573; break;
                                                                            case 4004: mappedCode = 26574; break;
                                                                            case 4005: mappedCode = 26575; break;
                                                                            case 4006: mappedCode = 26576; break;
                                                                            default:
                                                                                // 6000 through 6004 map to 26580 through 26584.
                                                                                switch (code) {
                                                                                    case 6000: mappedCode = 26580; break;
                                                                                    case 6001: mappedCode = 26581; break;
                                                                                    case 6002: mappedCode = 26582; break;
                                                                                    case 6003: mappedCode = 26583; break;
                                                                                    case 6004: mappedCode = 26584; break;
                                                                                    default:
                                                                                        // 6500 through 6507 map to 26590 through 26597.
                                                                                        switch (code) {
                                                                                            case 6500: mappedCode = 26590; break;
                                                                                            case 6501: mappedCode = 26591; break;
                                                                                            case 6502: mappedCode = 26592; break;
                                                                                            case 6503: mappedCode = 26593; break;
                                                                                            case 6504: mappedCode = 26594; break;
                                                                                            case 6505: mappedCode = 26595; break;
                                                                                            case 6506: mappedCode = 26596; break;
                                                                                            case 6507: mappedCode = 26597; break;
                                                                                            default:
                                                                                                // 7000 through 7007 map to 26600 through 26607.
                                                                                                switch (code) {
                                                                                                    case 7000: mappedCode = 26600; break;
                                                                                                    case 7001: mappedCode = 26601; break;
                                                                                                    case 7002: mappedCode = 26602; break;
                                                                                                    case 7003: mappedCode = 26603; break;
                                                                                                    case 7004: mappedCode = 26604; break;
                                                                                                    case 7005: mappedCode = 26605; break;
                                                                                                    case 7006: mappedCode = 26606; break;
                                                                                                    case 7007: mappedCode = 26607; break;
                                                                                                    default:
                                                                                                        // 8000 through 8003 map to 26610 through 26613.
                                                                                                        switch (code) {
                                                                                                            case 8000: mappedCode = 26610; break;
                                                                                                            case 8001: mappedCode = 26611; break;
                                                                                                            case 8002: mappedCode = 26612; break;
                                                                                                            case 8003: mappedCode = 26613; break;
                                                                                                            // A code that no group claims keeps its own value,
                                                                                                            // so the check after the table finds no change and
                                                                                                            // the Status is used as built.
                                                                                                            default: mappedCode = code;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                    }
                                } else mappedCode = 26507;
                            } else mappedCode = 26506;
                        } else mappedCode = 26505;
                    } else mappedCode = 26504;
                } else mappedCode = 26503;
            } else mappedCode = 26502;
        } else mappedCode = 8;

        // A new Status is needed only when the table changed the code. For example, an unlisted
        // code such as 12345 skips this block entirely.
        if (mappedCode != status.getStatusCode()) {
            // If the Status still carries the message StatusMessages gives for its original code,
            // it is rebuilt by StatusFactory.forCodeWithResolution under the mapped code, keeping
            // the resolution. For example, code 3 with that stock message becomes a Status with
            // code 26503 and the same resolution.
            if (StatusMessages.messageFor(status.getStatusCode()).equals(status.getStatusMessage())) {
                status = StatusFactory.forCodeWithResolution(mappedCode, status.getResolution());
            } else {
                // A Status with a custom message keeps its original code and message when that
                // code is 2 through 8 or 10. For example, code 4 with a custom message stays code
                // 4.
                switch (code) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        break;
                    default:
                        // For any other code, the custom message and the resolution are kept and
                        // only the code changes. For example, 1500 with a custom message becomes
                        // 26540 with that same message.
                        status = new Status(mappedCode, status.getStatusMessage(), status.getResolution());
                        break;
                }
            }
        }

        // ApiExceptionUtil.fromStatus gives a ResolvableApiException when the Status has a
        // resolution and a plain ApiException otherwise, so callers can check the exception type
        // for a resolution.
        source.setException(ApiExceptionUtil.fromStatus(status));
    }

    /**
     * A null source makes this a no-op. trySetException leaves an already completed source
     * unchanged instead of throwing.
     */
    public static void failWithSecurityException(TaskCompletionSource source, SecurityException exception) {
        if (source != null) {
            // This status does not go through failTask's mapping table, so it keeps the general
            // sign-in-required code.
            source.trySetException(new ApiException(StatusFactory.forCode(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
    }
}
