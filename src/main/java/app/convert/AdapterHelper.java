/*
 * Wraps a request and its unchanged body in a Response; no instance is needed.
 */
package app.convert;

import request.Request;

/**
 * Turns a request into the response for it.
 */
final class AdapterHelper {
    private AdapterHelper() {}

    static Response adapt(Request request) {
        return new Response(request, request.body);
    }
}
