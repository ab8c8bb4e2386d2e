/*
 * Immutable holder of a request body string, set once at construction.
 */
package request;

/**
 * A request with the body it carries.
 */
public final class Request {
    public final String body;

    public Request(String body) {
        this.body = body;
    }
}
