/*
 * Creates Status objects whose message comes from StatusMessages, optionally with a PendingIntent
 * that can be launched to resolve the status.
 */
package games.api;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;

/**
 * Builds a Status carrying the stock message of its code.
 */
final class StatusFactory {
    private StatusFactory() {}

    static Status forCode(int code) {
        return new Status(code, StatusMessages.messageFor(code));
    }

    static Status forCodeWithResolution(int code, PendingIntent resolution) {
        return new Status(code, StatusMessages.messageFor(code), resolution);
    }
}
