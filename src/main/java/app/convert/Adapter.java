/*
 * Exposes one static entry point that passes a Request straight to AdapterHelper.
 */
package app.convert;

import request.Request;

public final class Adapter extends BaseAdapter {

    public static Response adapt(
            Request request) {
        return AdapterHelper.adapt(request);
    }
}
