/*
 * Defines two constant key strings and one shared, mutable TOKEN.
 */
package indosat.net.service;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static String TOKEN = "";

    /**
     * This instance method writes the static TOKEN, so any instance changes the value every caller
     * sees.
     */
    public void setToken(String _token) {
        TOKEN = _token;
    }
}
