/*
 * Checks the home screen in three ways. With a device position set, it reads the position into
 * Datamanager and opens the progress and notification screens. Without granted permissions, it
 * asks for both and leaves the position unset. A message broadcast through CommonUtilities reaches
 * the toast receiver while the activity is resumed.
 */
package indosat.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import indosat.net.Activity.NotificationActivity;
import indosat.net.Activity.ProgressActivity;
import indosat.net.datamanager.Datamanager;
import indosat.net.service.QuickstartPreferences;
import indosat.net.util.CommonUtilities;

public class MainTest extends PortalTest {

    @Test
    public void homeReadsThePositionAndOpensEachScreen() throws Exception {
        deviceAt(-6.2, 106.82);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Datamanager holds the coordinates as strings, so the expected values are the text forms
        // of the numbers given to deviceAt.
        assertEquals("-6.2", Datamanager.getData().getLatitude());
        assertEquals("106.82", Datamanager.getData().getLongitude());
        main.findViewById(R.id.btn_progress).performClick();
        next(main, ProgressActivity.class);
        main.findViewById(R.id.btn_notification).performClick();
        next(main, NotificationActivity.class);
    }

    @Test
    public void homeAsksForPermissionsBeforeReadingThePosition() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The recorded permission request shows onCreate took the else branch, so getCordinate
        // never ran and the latitude is still null.
        assertNull(Datamanager.getData().getLatitude());
    }

    @Test
    public void pushedMessageShowsWhileHomeIsOpen() throws Exception {
        new QuickstartPreferences().setToken("push-token");
        assertEquals("push-token", QuickstartPreferences.TOKEN);
        deviceAt(-6.2, 106.82);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // setupActivity has resumed the activity, so the receiver is registered. Delivery is
        // asynchronous, hence the wait before reading the toast.
        CommonUtilities.displayMessage(main, "Tiket 201 diperbarui");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tiket 201 diperbarui", ShadowToast.getTextOfLatestToast());
    }
}
