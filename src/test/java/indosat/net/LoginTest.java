/*
 * Drives LoginActivity end to end against the portal fixture inherited from PortalTest. signIn
 * launches the screen, types both fields and taps the button. The tests check that a correct
 * password stores the user and opens home, and that a stored user bypasses the form. They also
 * check that a rejected password surfaces the server's message without navigation, and that an
 * empty field is refused before any request.
 */
package indosat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import indosat.net.Activity.LoginActivity;
import indosat.net.datamanager.SQLiteHandler;

public class LoginTest extends PortalTest {

    private LoginActivity signIn(String username, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = signIn("budi", "rahasia");
        next(login, MainActivity.class);
        // A fresh SQLiteHandler reads the same database file, so it sees the row written by the
        // login callback.
        assertEquals("u-001", new SQLiteHandler(login).getUserDetails().get("uid"));
        assertEquals("Budi Santoso", new SQLiteHandler(login).getUserDetails().get("name"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        // Inserted before the activity starts, so onCreate finds the uid and leaves without
        // inflating the form.
        new SQLiteHandler(org.robolectric.RuntimeEnvironment.getApplication()).addUser("Budi", "u-001");
        next(Robolectric.setupActivity(LoginActivity.class), MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("budi", "salah");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNoRequest() throws Exception {
        signIn("budi", "");
        // The toast is shown synchronously in the click handler, so no wait is needed. The sleep
        // gives a queued request time to reach the portal, had one been sent.
        assertEquals("Masukkan username dan password", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(portal.calls.isEmpty());
    }
}
