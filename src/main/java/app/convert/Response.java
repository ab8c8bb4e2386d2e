/*
 * Holds a request and a body in final fields; only package app.convert can construct one.
 */
package app.convert;

import request.Request;

/**
 * The answer to a request, carrying the request's body.
 */
public final class Response {
    public final Request request;
    public final String body;

    Response(Request request, String body) {
        this.request = request;
        this.body = body;
    }
}
