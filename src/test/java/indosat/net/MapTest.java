/*
 * Exercises NewCategory's map and form through MapRenderer. One test taps New request on the home
 * screen and checks the markers drawn from the nearest-requests reply and the camera position. The
 * others load the form with an empty request list and check the current-position button and the
 * map with and without location providers. locationOff switches both providers off, which makes
 * GPSTracker skip reading and report that it cannot get a location.
 */
package indosat.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import indosat.net.Activity.NewCategory;
import indosat.net.datamanager.Datamanager;
import standin.MapRenderer;

public class MapTest extends PortalTest {

    @Test
    public void newRequestPlotsEachRequestAndCentresOnTheDevice() throws Exception {
        deviceAt(-6.2, 106.82);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_new_request).performClick();
        NewCategory map = next(main, NewCategory.class);
        MapRenderer renderer = new MapRenderer();
        renderer.render(map);

        // Each request in the reply becomes one marker, in order. The status string is the marker
        // title and also picks the icon: DONE gives place_hijau_c and SUBMIT gives place_kuning.
        assertEquals(2, renderer.markers.size());
        MapRenderer.PlacedMarker monas = renderer.markers.get(0);
        assertEquals(-6.1754, monas.position.latitude, 1e-9);
        assertEquals(106.8272, monas.position.longitude, 1e-9);
        assertEquals("DONE", monas.title);
        assertEquals(R.drawable.place_hijau_c, monas.icon);
        assertEquals("SUBMIT", renderer.markers.get(1).title);
        assertEquals(R.drawable.place_kuning, renderer.markers.get(1).icon);
        // The camera is centred on the device position set by deviceAt, not on a marker, at zoom
        // 18.
        assertEquals(-6.2, renderer.cameraTarget.latitude, 1e-9);
        assertEquals(106.82, renderer.cameraTarget.longitude, 1e-9);
        assertEquals(18f, renderer.cameraZoom, 0f);
    }

    private NewCategory openForm() {
        // NewCategory reads its request list from Datamanager when it starts, so an empty "new"
        // array must be stored before launching it.
        Datamanager.getData().setData("{\"error\":false,\"new\":[]}");
        return Robolectric.setupActivity(NewCategory.class);
    }

    @Test
    public void currentPositionFillsTheFormOnTheSecondTap() {
        deviceAt(-6.3, 106.9);
        NewCategory form = openForm();
        form.findViewById(R.id.btn_current).performClick();
        // The first tap only shows this toast. The second fills the fields, with the text forms
        // "-6.3" and "106.9".
        assertEquals("Coba lagi, lokasi anda belum stabil", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_current).performClick();
        assertEquals("-6.3", ((EditText) form.findViewById(R.id.edtLatitude)).getText().toString());
        assertEquals("106.9", ((EditText) form.findViewById(R.id.edtLongitde)).getText().toString());
    }

    private static void locationOff() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void mapWithoutAFixPlotsTheRequestsAndOffersTheLocationSettings() {
        locationOff();
        // A reply with one request still gives one marker even though no position can be read. The
        // alert titled GPS is the one GPSTracker.showSettingsAlert builds.
        Datamanager.getData().setData("{\"error\":false,\"new\":[{\"ID\":1,\"LAT\":-6.1,\"LONG\":106.8,"
                + "\"AREA\":\"A\",\"ID_SITE_TYPE\":1,\"SITE_TYPE_NAME\":\"2G\",\"STATUS\":\"DONE\","
                + "\"LOCATION\":\"INDOOR\",\"USER_ID\":\"u-001\",\"DISTANCE\":0}]}");
        MapRenderer renderer = new MapRenderer();
        renderer.render(Robolectric.setupActivity(NewCategory.class));
        assertEquals(1, renderer.markers.size());
        assertEquals("GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void locationOffOffersTheLocationSettings() {
        locationOff();
        NewCategory form = openForm();
        form.findViewById(R.id.btn_current).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Idling the main looper runs the dialog's pending click work before the started Intent is
        // read. The Intent appears on the form, so the tracker was built with the form as its
        // context.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(form).getNextStartedActivity().getAction());
    }
}
