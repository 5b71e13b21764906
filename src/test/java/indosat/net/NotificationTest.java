package indosat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import indosat.net.Activity.DetailProjectActivity;
import indosat.net.Activity.DetailRequestActivity;
import indosat.net.Activity.NotificationActivity;
import indosat.net.datamanager.Datamanager;

public class NotificationTest extends PortalTest {

    private NotificationActivity notifications;
    private ListView list;

    @Before
    public void openList() throws Exception {
        notifications = Robolectric.setupActivity(NotificationActivity.class);
        list = (ListView) notifications.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    private <T extends Activity> T tap(int position, Class<T> detail) throws Exception {
        list.performItemClick(null, position, position);
        return next(notifications, detail);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsThePortalsRows() {
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("202", ((TextView) row.findViewById(R.id.txt_nomor_tiket)).getText().toString());
        assertEquals("Coverage", ((TextView) row.findViewById(R.id.notif_category)).getText().toString());
        assertEquals("KEMANG", ((TextView) row.findViewById(R.id.desc_activity)).getText().toString());
        assertEquals("SUBMIT", ((TextView) row.findViewById(R.id.status_notif)).getText().toString());
    }

    @Test
    public void requestDetailShowsReadsAndUpdatesTheRequest() throws Exception {
        DetailRequestActivity detail = tap(1, DetailRequestActivity.class);
        assertEquals("SUDIRMAN", Datamanager.getData().getName());
        assertEquals("1", Datamanager.getData().getKategory());
        assertEquals("SUBMIT", Datamanager.getData().getStatus_site());
        assertTrue(Datamanager.getData().getDatas().contains("\"ID\":102"));
        assertEquals("-6.2088", text(detail, R.id.edtLatitude));
        assertEquals("Relocation", text(detail, R.id.spin_request));
        waitFor(() -> "READ".equals(portal.requests.get(102).get("STATUS")));

        ((Spinner) detail.findViewById(R.id.spn_status)).setSelection(3);
        detail.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "Done".equals(portal.requests.get(102).get("STATUS")));
        assertEquals("SUBMIT", portal.problems.get(202).get("STATUS_PROBLEM"));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        next(detail, NotificationActivity.class);
    }

    @Test
    public void problemDetailShowsReadsAndUpdatesTheProblem() throws Exception {
        DetailProjectActivity detail = tap(3, DetailProjectActivity.class);
        assertEquals("2", Datamanager.getData().getKategory());
        assertEquals("SUBMIT", Datamanager.getData().getStatus_site());
        assertEquals("JKT002", text(detail, R.id.txt_site));
        assertEquals("KEMANG", text(detail, R.id.txt_sitename));
        assertEquals("n/a", text(detail, R.id.txt_status));
        assertEquals("SN-7782", text(detail, R.id.edit_no_seri));
        waitFor(() -> "READ".equals(portal.problems.get(202).get("STATUS_PROBLEM")));

        ((Spinner) detail.findViewById(R.id.spn_status)).setSelection(2);
        detail.findViewById(R.id.btn_simpan).performClick();
        waitFor(() -> "On Progress".equals(portal.problems.get(202).get("STATUS_PROBLEM")));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        next(detail, NotificationActivity.class);
    }

    @Test
    public void problemDetailPostsNoReadForAReadProblem() throws Exception {
        DetailProjectActivity detail = tap(2, DetailProjectActivity.class);
        assertEquals("", text(detail, R.id.edit_b_number));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(portal.calls.contains("site/status_update"));
    }
}
