package indosat.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import indosat.net.Activity.ProgressActivity;

public class ProgressTest extends PortalTest {

    private ProgressActivity progress;

    @Before
    public void openProgress() {
        deviceAt(-6.2, 106.82);
        progress = Robolectric.setupActivity(ProgressActivity.class);
    }

    private void search(String id, int layout) throws Exception {
        ((EditText) progress.findViewById(R.id.edit_search_siteid)).setText(id);
        progress.findViewById(R.id.btn_search).performClick();
        waitFor(() -> progress.findViewById(layout).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) progress.findViewById(id)).getText().toString();
    }

    @Test
    public void requestIdFillsTheRequestView() throws Exception {
        search("102", R.id.layout_result_request);
        assertEquals(View.GONE, progress.findViewById(R.id.layout_result).getVisibility());
        assertEquals("-6.2088", text(R.id.edtLatitude));
        assertEquals("SUDIRMAN", text(R.id.edtArea));
        assertEquals("Relocation", text(R.id.spin_request));
        assertEquals("3", text(R.id.spin_2g));
        assertEquals("INDOOR", text(R.id.spin_area));
        assertEquals("SUBMIT", text(R.id.spin_status));
    }

    @Test
    public void problemIdFillsTheCurrentSiteView() throws Exception {
        search("202", R.id.layout_result);
        assertEquals(View.GONE, progress.findViewById(R.id.layout_result_request).getVisibility());
        assertEquals("JKT002", text(R.id.txt_site));
        assertEquals("KEMANG", text(R.id.txt_sitename));
        assertEquals("Coverage", text(R.id.txt_category));
        assertEquals("n/a", text(R.id.txt_status_project));
        assertEquals("SUBMIT", text(R.id.txtStatusProblem));
        assertEquals("0812000222", text(R.id.edit_a_number));
    }

    @Test
    public void problemIdFillsTheCurrentSiteViewWithoutPhoneState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        search("202", R.id.layout_result);
        assertEquals("KEMANG", text(R.id.txt_sitename));
    }

    @Test
    public void unknownIdShowsTheMessage() throws Exception {
        ((EditText) progress.findViewById(R.id.edit_search_siteid)).setText("999");
        progress.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tiket 999 tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }
}
