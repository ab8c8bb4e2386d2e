package app.config2;

/**
 * Resource ids read with getString for the web client id and the error message.
 */
public final class ResourceIds {

    public static final int webClientIdRes = 2131492866;
    public static final int errorMessageRes = 2131492894;
}
