/*
 * Shows existing requests as map markers and lets the user submit a new site request. onCreate
 * copies the request list JSON from Datamanager into datas, asks for the map and builds three
 * spinners. onMapReady parses datas into markers coloured by status and centres the camera on the
 * device. The submit button turns the spinners, coordinate fields and stored user uid into form
 * fields for requestNewSite, which posts them and returns to MainActivity when the server reports
 * success.
 */
package indosat.net.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import indosat.net.MainActivity;
import indosat.net.R;
import indosat.net.datamanager.Datamanager;
import indosat.net.datamanager.SQLiteHandler;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategory extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Log tag for the response and error lines in requestNewSite.
     */
    private static final String TAG = NewCategory.class.getSimpleName();
    private Spinner spin_area;
    private Spinner spin_request;
    private LinearLayout layoutRelocation;
    private EditText edtArea;
    private String longitude;
    private String latitude;
    /**
     * error_no, obj_response, jarr, lat and longi are written only by onMapReady while it parses,
     * and keep the values of the last row read.
     */
    private String error_no;
    private JSONObject obj_response;
    /**
     * JSON text copied from Datamanager in onCreate; onMapReady parses this copy.
     */
    private String datas;
    private JSONArray jarr;
    private String lat;
    private String longi;
    /**
     * Local user store, read on submit for the uid sent as USER_ID.
     */
    private SQLiteHandler db;
    private Button submit;
    /**
     * A new dialog is created on each submit, so showDialog and hideDialog act on the latest one.
     */
    private ProgressDialog pDialog;
    private Spinner spin_2g;
    private String nama = "";
    /**
     * Every marker added in onMapReady is kept here in the order added.
     */
    List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcategory);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("New Request");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Assigned before getMapAsync, because onMapReady parses this field rather than the value
        // it logs.
        datas = Datamanager.getData().getDatas();
        Log.e("DATA", datas);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        db = new SQLiteHandler(getApplicationContext());


        // The spinners must exist before any submit click, since the submit handler reads their
        // selected items.
        spin2g();
        spinArea();
        spinRequest();


        layoutRelocation = findViewById(R.id.layoutRelokasi);
        LinearLayout btnCurrent = findViewById(R.id.btn_current);
        final EditText edtLat = findViewById(R.id.edtLatitude);
        final EditText edtLong = findViewById(R.id.edtLongitde);
        edtArea = findViewById(R.id.edtArea);

        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fix is asked for only when both coordinates are null, and the user must tap
                // again. Otherwise the stored values are copied into the fields as they are.
                if (Datamanager.getData().getLatitude() == null && Datamanager.getData().getLongitude() == null  ) {
                    Datamanager.getData().getCordinate(NewCategory.this);
                    Toast.makeText(getApplicationContext(), "Coba lagi, lokasi anda belum stabil", Toast.LENGTH_SHORT).show();
                } else {
                    edtLat.setText(Datamanager.getData().getLatitude());
                    edtLong.setText(Datamanager.getData().getLongitude());
                }
            }
        });

        submit = findViewById(R.id.btn_search);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day only, with no time of day, formatted in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());

                String ID_SITE_TYPE ;
                // Spinner text maps to a type id: "2G" gives "1", "3G" gives "2", and anything
                // else, here only "4G", gives "3".
                if (spin_2g.getSelectedItem().toString().equalsIgnoreCase("2G")){
                    ID_SITE_TYPE="1";
                }
                else if (spin_2g.getSelectedItem().toString().equalsIgnoreCase("3G")){
                    ID_SITE_TYPE="2";
                }
                else {
                    ID_SITE_TYPE="3";
                }

                // If the stored details have no "uid" key, HashMap.get returns null and that null
                // is passed on as USER_ID.
                HashMap<String, String> user = db.getUserDetails();
                String user_id = user.get("uid");
                // Argument order matches requestNewSite: the free-text area is uppercased into
                // AREA, the Indoor/Outdoor choice is uppercased into LOCATION (so "Indoor" becomes
                // "INDOOR"), and STATUS is always "SUBMIT".
                requestNewSite(edtLat.getText().toString(),edtLong.getText().toString(),
                        edtArea.getText().toString().toUpperCase(), ID_SITE_TYPE, spin_request.getSelectedItem().toString(),
                        "SUBMIT", spin_area.getSelectedItem().toString().toUpperCase(), time, user_id );

            }
        });


    }


    /**
     * List order matters only for display; the submit handler matches on the text, not the
     * position.
     */
    public void spin2g() {

        spin_2g = findViewById(R.id.spin_2g);
        List<String> list = new ArrayList<String>();
        list.add("2G");
        list.add("3G");
        list.add("4G");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_2g.setAdapter(dataAdapter);
        spin_2g.setOnItemSelectedListener(new NewCategory.CustomOnItemSelectedListener());

    }


    /**
     * Its selection is sent uppercased as LOCATION.
     */
    public void spinArea() {

        spin_area = findViewById(R.id.spin_area);
        List<String> list = new ArrayList<String>();
        list.add("Indoor");
        list.add("Outdoor");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_area.setAdapter(dataAdapter);
        spin_area.setOnItemSelectedListener(new NewCategory.CustomOnItemSelectedListener());

    }

    /**
     * Its text is sent as REQUEST_TYPE as shown, e.g. "Relocation", and its listener toggles the
     * relocation fields.
     */
    public void spinRequest() {

        spin_request = findViewById(R.id.spin_request);
        List<String> list = new ArrayList<String>();
        list.add("New");
        list.add("Relocation");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_request.setAdapter(dataAdapter);
        spin_request.setOnItemSelectedListener(new NewCategory.RelocationCustomListener());

    }

    /**
     * Uses layoutRelocation, which onCreate assigns only after this listener is attached.
     */
    public class RelocationCustomListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

            String category = parent.getItemAtPosition(pos).toString();

            // The relocation fields are only shown for relocation requests
            if (category.equalsIgnoreCase("Relocation")) {
                layoutRelocation.setVisibility(View.VISIBLE);
            } else {
                layoutRelocation.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
    /**
     * Ignores selections. The submit handler reads the chosen values through getSelectedItem.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }





    /**
     * Requires datas to hold an "error" value equal to "false" and a "new" array. Each row must
     * contain every key read below; a missing key throws JSONException, which ends the loop, keeps
     * the markers already added and shows an error toast.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        Log.e("DATA", Datamanager.getData().getDatas());
        try {
            obj_response = new JSONObject(datas);
            error_no = obj_response.getString("error");

            // getString also turns a JSON boolean false into the text "false", so both forms pass.
            if (error_no.equals("false")) {
                // The value is read as text and parsed again, so it may be an array or a string
                // holding array text.
                jarr = new JSONArray(obj_response.getString("new"));
                Marker marker;
                for (int i = 0; i < jarr.length(); i++) {

                    lat = jarr.getJSONObject(i).getString("LAT");
                    longi = jarr.getJSONObject(i).getString("LONG");
                    // These values are discarded. Reading them still makes a row without any of
                    // these keys throw.
                    jarr.getJSONObject(i).getString("ID");
                    jarr.getJSONObject(i).getString("AREA");
                    jarr.getJSONObject(i).getString("ID_SITE_TYPE");
                    jarr.getJSONObject(i).getString("SITE_TYPE_NAME");
                    String STATUS = jarr.getJSONObject(i).getString("STATUS");
                    jarr.getJSONObject(i).getString("LOCATION");
                    jarr.getJSONObject(i).getString("USER_ID");
                    jarr.getJSONObject(i).getString("DISTANCE");


                    // A status of "DONE" in any letter case gets the place_hijau_c icon; every
                    // other status gets place_kuning. In both cases the status is the marker
                    // title.
                    if (STATUS.equalsIgnoreCase("DONE")) {
                        marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(longi))).icon(BitmapDescriptorFactory.fromResource(R.drawable.place_hijau_c)).title(STATUS));
                        markers.add(marker);
                        // Turning on the my-location layer needs location permission granted at
                        // runtime; without it the map throws SecurityException, which the
                        // JSONException catch does not handle.
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setZoomControlsEnabled(true);
                    }
                    else{
                        marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(longi))).icon(BitmapDescriptorFactory.fromResource(R.drawable.place_kuning)).title(STATUS));
                        markers.add(marker);
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setZoomControlsEnabled(true);
                    }


                    // The camera is centred on the device at zoom 18 once per row, so every row
                    // ends at the same view. An empty array adds no markers and leaves the camera
                    // where it is, and so does a device whose position is still unknown.
                    if (Datamanager.getData().getLatitude() == null && Datamanager.getData().getLongitude() == null)
                    {
                        // Only latitude is checked after the request, so the longitude must also
                        // be set whenever the latitude is.
                        Datamanager.getData().getCordinate(this);
                        if (Datamanager.getData().getLatitude() != null) {
                            LatLng coordinate = new LatLng(Double.parseDouble(Datamanager.getData().getLatitude()), Double.parseDouble(Datamanager.getData().getLongitude()));
                            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 18);
                            map.animateCamera(yourLocation);
                        }
                    }
                    else{
                        LatLng coordinate = new LatLng(Double.parseDouble(Datamanager.getData().getLatitude()), Double.parseDouble(Datamanager.getData().getLongitude()));
                        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 18);
                        map.animateCamera(yourLocation);
                    }

                }


            } else {
                // Reached when "error" is anything other than "false"; no markers are drawn.
                Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows a progress dialog and posts the nine fields to URL_NEW_SITE. The reply must be JSON
     * with a boolean "error" and a "message". If "error" is false, the message is shown and the
     * app returns to MainActivity. If it is true, the message is shown and the form stays open for
     * another try.
     */
    private void requestNewSite(final String LAT, final String LONGITUDE, final String AREA, final String ID_SITE_TYPE, final String REQUEST_TYPE, final String STATUS,
                                final String LOCATION, final String REQUEST_DATE, final String USER_ID) {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Mengirim request ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_NEW_SITE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "New Site Response: " + response.toString());
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // org.json also accepts the strings "true" and "false" here. Any other value
                    // throws and shows the error toast.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {
                        String errorMsg = jObj.getString("message");
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(NewCategory.this, MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity in the back stack is reused and
                        // the activities above it are removed. finish closes this screen in either
                        // case.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        String errorMsg = jObj.getString("message");
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "New Request Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                // Hidden after the toast, so the dialog also closes when the request fails at the
                // network level.
                hideDialog();
            }
        })
        {
            // Volley calls this when it builds the body. The values are the final arguments
            // captured when the request was created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to new site url
                Map<String, String> params = new HashMap<String, String>();
                params.put("LONG", LONGITUDE);
                params.put("LAT", LAT);
                params.put("AREA", AREA);
                params.put("ID_SITE_TYPE", ID_SITE_TYPE);
                params.put("REQUEST_TYPE", REQUEST_TYPE);
                params.put("STATUS", STATUS);
                params.put("LOCATION", LOCATION);
                params.put("REQUEST_DATE", REQUEST_DATE);
                params.put("USER_ID", USER_ID);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_new_site");
    }


    /**
     * The isShowing guard stops a second show call on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes a second dismiss call harmless, as when the error path runs after the dialog
     * has already closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            // The toolbar up arrow, turned on in onCreate, just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
