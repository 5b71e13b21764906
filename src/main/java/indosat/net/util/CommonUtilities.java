/*
 * Sends text to the rest of the app as a broadcast with the DISPLAY_MESSAGE_ACTION action and the
 * text under EXTRA_MESSAGE; only receivers registered for that exact action string get it.
 */
package indosat.net.util;

import android.content.Context;
import android.content.Intent;

public class CommonUtilities {

    public static final String DISPLAY_MESSAGE_ACTION =
            "indosat.net.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    static final String TAG = "i-net Notification";

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
