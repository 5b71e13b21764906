/*
 * Submits NewCategory's new-site form to the portal fixture and checks what the portal stores. The
 * setup puts a signed-in user into SQLiteHandler and an empty request list into Datamanager before
 * launching the form. fill types coordinates and an area, sets two spinners and taps search. The
 * tests cover a successful submission that returns home, a portal error that keeps the form open,
 * and the relocation spinner revealing its extra fields.
 */
package indosat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import indosat.net.Activity.NewCategory;
import indosat.net.datamanager.Datamanager;
import indosat.net.datamanager.SQLiteHandler;

public class NewSiteTest extends PortalTest {

    private NewCategory form;

    @Before
    public void openForm() {
        // The stored uid is what the submitted row carries as USER_ID.
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("Budi Santoso", "u-001");
        Datamanager.getData().setData("{\"error\":false,\"new\":[]}");
        form = Robolectric.setupActivity(NewCategory.class);
    }

    private void fill(String latitude, String longitude) {
        ((EditText) form.findViewById(R.id.edtLatitude)).setText(latitude);
        ((EditText) form.findViewById(R.id.edtLongitde)).setText(longitude);
        ((EditText) form.findViewById(R.id.edtArea)).setText("Kuningan");
        ((Spinner) form.findViewById(R.id.spin_2g)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spin_area)).setSelection(1);
        form.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void formReachesThePortalAndReturnsHome() throws Exception {
        fill("-6.23", "106.83");
        next(form, MainActivity.class);
        assertEquals("Request 103 berhasil dikirim", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = portal.requests.get(103);
        // Traced from fill: the typed "-6.23" arrives as the number -6.23 and "Kuningan" as
        // KUNINGAN. Position 1 of spin_2g becomes ID_SITE_TYPE 2, and position 1 of spin_area
        // becomes OUTDOOR. Request type, status and user come from the form itself, not from fill.
        assertEquals(-6.23, row.get("LAT"));
        assertEquals(106.83, row.get("LONG"));
        assertEquals("KUNINGAN", row.get("AREA"));
        assertEquals(2, row.get("ID_SITE_TYPE"));
        assertEquals("New", row.get("REQUEST_TYPE"));
        assertEquals("SUBMIT", row.get("STATUS"));
        assertEquals("OUTDOOR", row.get("LOCATION"));
        assertEquals("u-001", row.get("USER_ID"));
    }

    @Test
    public void portalErrorShowsItsMessageAndStays() throws Exception {
        fill("", "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With both coordinates empty, the portal answers with an error whose message is shown as
        // the toast, and no screen is started.
        assertEquals("LONG wajib diisi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void relocationShowsItsFields() {
        assertEquals(View.GONE, form.findViewById(R.id.layoutRelokasi).getVisibility());
        ((Spinner) form.findViewById(R.id.spin_request)).setSelection(1);
        // The spinner reports its selection through the main looper, which must be idled before
        // the layout's visibility changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutRelokasi).getVisibility());
    }
}
