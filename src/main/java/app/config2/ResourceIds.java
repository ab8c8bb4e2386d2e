/*
 * Collects the string resource ids for the sign-in web client id and the error message.
 */
package app.config2;

import com.veldenix.connectmillion.R;

public final class ResourceIds {

    public static final int webClientIdRes = R.string.web_client_id;
    public static final int errorMessageRes = R.string.error_message;
}
