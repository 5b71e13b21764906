/*
 * Looks up a site or request by the id the user types and shows the server's answer in one of two
 * panels. searchByBts posts the id and reads "category" from the reply. Category 1 goes to
 * parseDataRequest, which reads flat fields into the request panel; any other value goes to
 * parseDataCurrent, which reads a "bts" array into the site panel. Each parser shows its own panel
 * and hides the other, and the literal text "null" is replaced with a placeholder before it is
 * displayed.
 */
package indosat.net.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import indosat.net.R;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressActivity extends AppCompatActivity {

    private static final String TAG = ProgressActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private String tag_json_obj = "Search Progress";
    private StringRequest postRequest;
    /**
     * Site result panel, filled by parseDataCurrent.
     */
    LinearLayout layoutResult;
    /**
     * Request result panel, filled by parseDataRequest.
     */
    LinearLayout layoutResultRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_ticket);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Progress");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText siteId = findViewById(R.id.edit_search_siteid);
        layoutResult  = findViewById(R.id.layout_result);
        layoutResultRequest  = findViewById(R.id.layout_result_request);

        Button btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with no trimming, so an empty field is also posted.
                searchByBts(siteId.getText().toString());
            }
        });

    }
    /**
     * Parses the whole response again and needs an "error" of "false" and a "bts" array. Each row
     * writes into the same views, so with two rows the second row's values are the ones left on
     * screen. An empty array still switches the panels but leaves the fields unchanged.
     */
    private void parseDataCurrent(String response) {
        // getDeviceId needs phone-state permission at runtime. Without it the call throws
        // SecurityException, which is caught: the id is not used here.
        TelephonyManager mngr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mngr.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        EditText edtAnumber = findViewById(R.id.edit_a_number);
        EditText edtBnumber = findViewById(R.id.edit_b_number);
        EditText edit_no_seri = findViewById(R.id.edit_no_seri);

        TextView txt_category = findViewById(R.id.txt_category);
        TextView txt_sales = findViewById(R.id.txt_sales);
        TextView txt_flag = findViewById(R.id.txt_flag);
        TextView txt_site = findViewById(R.id.txt_site);
        TextView txt_sitename = findViewById(R.id.txt_sitename);
        TextView txtStatusProject = findViewById(R.id.txt_status_project);
        TextView txtStatusProblem = findViewById(R.id.txtStatusProblem);

        JSONObject obj_response;
        JSONArray jarr;
        try {
            obj_response = new JSONObject(response);

            String error_no = obj_response.getString("error");
            if (error_no.equals("false")) {
                // The panels are switched only after "error" has been checked, unlike in
                // parseDataRequest.
                layoutResultRequest.setVisibility(View.GONE);
                layoutResult.setVisibility(View.VISIBLE);

                // Read as text and parsed again, so an array or a string holding array text both
                // work.
                jarr = new JSONArray(obj_response.getString("bts"));
                for (int i = 0; i < jarr.length(); i++) {
                    // The results are discarded, but a row missing any of these keys throws and
                    // shows the error toast.
                    jarr.getJSONObject(i).getString("LAT");
                    jarr.getJSONObject(i).getString("LONG");
                    String SITE_NAME = jarr.getJSONObject(i).getString("SITE_NAME");
                    String SITE_ID = jarr.getJSONObject(i).getString("SITE_ID");
                    String SA = jarr.getJSONObject(i).getString("SA");
                    String PROJECT_CATEGORY_NAME = jarr.getJSONObject(i).getString("PROJECT_CATEGORY_NAME");
                    String FLAG_PROJECT = jarr.getJSONObject(i).getString("FLAG_PROJECT");
                    String NUMBER_A = jarr.getJSONObject(i).getString("NUMBER_A");
                    String NUMBER_B = jarr.getJSONObject(i).getString("NUMBER_B");
                    String STATUS_PROJECT = jarr.getJSONObject(i).getString("STATUS_PROJECT");
                    String STATUS_PROBLEM = jarr.getJSONObject(i).getString("STATUS_PROBLEM");
                    jarr.getJSONObject(i).getString("PROBLEM");
                    jarr.getJSONObject(i).getString("TIME");

                     // A JSON null read through getString comes back as the text "null". Number
                     // fields become empty, and status fields below become "n/a".
                     if(NUMBER_B.equalsIgnoreCase("null")){
                        NUMBER_B="";
                    }
                    if(NUMBER_A.equalsIgnoreCase("null")){
                        NUMBER_A="";
                    }

                    if(STATUS_PROBLEM.equalsIgnoreCase("null")){
                        STATUS_PROBLEM="n/a";
                    }

                    if(STATUS_PROJECT.equalsIgnoreCase("null")){
                        STATUS_PROJECT="n/a";
                    }

                    txt_site.setText(SITE_ID);
                    txt_sitename.setText(SITE_NAME);
                    txt_category.setText(PROJECT_CATEGORY_NAME);
                    txt_flag.setText(FLAG_PROJECT);
                    txt_sales.setText(SA);
                    txtStatusProject.setText(STATUS_PROJECT);
                    txtStatusProblem.setText(STATUS_PROBLEM);
                    edtAnumber.setText(NUMBER_A);
                    edtBnumber.setText(NUMBER_B);
                    // Shows this device's name, not a value from the response.
                    edit_no_seri.setText(getDeviceName());


                }


            } else {
                Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Reads its fields from the top level of the response, not from an array.
     */
    private void parseDataRequest(String response) {

        // These ids must be TextViews in activity_progress_ticket. The lookups fail if the layout
        // uses other view types for them.
        TextView txtLat = findViewById(R.id.edtLatitude);
        TextView txtLong = findViewById(R.id.edtLongitde);
        TextView txtArea = findViewById(R.id.edtArea);
        TextView txtRequest = findViewById(R.id.spin_request);
        TextView txtTipe = findViewById(R.id.spin_2g);
        TextView txtLocation = findViewById(R.id.spin_area);
        TextView txtStatus = findViewById(R.id.spin_status);

        Spinner spinner = findViewById(R.id.spn_status);

        // The layouts are swapped before parsing, so the request layout is shown even if parsing
        // fails. A failed parse shows an error toast.
        layoutResult.setVisibility(View.GONE);
        layoutResultRequest.setVisibility(View.VISIBLE);
        JSONObject obj_response;
        try {
            obj_response = new JSONObject(response);

            String error_no = obj_response.getString("error");
            if (error_no.equals("false")) {

                // These values are discarded, but a missing key still throws and ends the parse
                // with an error toast.
                obj_response.getString("ID");
                String LAT = obj_response.getString("LAT");
                String LONGITUDE = obj_response.getString("LONG");
                String AREA = obj_response.getString("AREA");
                String ID_SITE_TYPE = obj_response.getString("ID_SITE_TYPE");
                obj_response.getString("SITE_TYPE_NAME");
                String REQUEST_TYPE = obj_response.getString("REQUEST_TYPE");
                String STATUS = obj_response.getString("STATUS");
                String LOCATION = obj_response.getString("LOCATION");
                obj_response.getString("USER_ID");
                obj_response.getString("RELOCATION");

                txtLat.setText(cekNull(LAT));
                txtLong.setText(cekNull(LONGITUDE));
                txtArea.setText(cekNull(AREA));
                txtRequest.setText(cekNull(REQUEST_TYPE));
                // Shows the raw type id, e.g. "2", not the type name.
                txtTipe.setText(cekNull(ID_SITE_TYPE));
                txtLocation.setText(cekNull(LOCATION));
                txtStatus.setText(cekNull(STATUS));



            } else {
                Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Case-insensitive: "null" or "NULL" both become "-". The argument must not be null, since
     * equalsIgnoreCase is called on it.
     */
    private String cekNull(String word){
        String ret;
        if(word.equalsIgnoreCase("null")){
            ret="-";
        }
        else{
            ret=word;
        }
        return ret;
    }

    /**
     * If the model already starts with the manufacturer, only the model is used. The check is
     * case-sensitive. E.g. manufacturer "acme" and model "X1" give "Acme X1", while "acme" and
     * "acme X1" give "Acme X1" through the first branch.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Only the first character is changed. Null or empty input gives "", and text that already
     * starts with an upper-case letter is returned as it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * No SecurityException is caught here, so the caller must hold phone-state permission.
     */
    public String getIMEI(Context context) {
         TelephonyManager mngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }


    /**
     * Posts the typed id as ACTIVITY_ID to URL_TICKET and hands the reply to one of the two
     * parsers.
     */
    private void searchByBts(final String SITE_ID) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Mencari site ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TICKET, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Search Response: " + response.toString());
                // Dismissed before parsing, so the dialog closes whatever the body holds.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {
                        // Category 1 fills the request view. Any other value fills the
                        // current-site view. A missing "category" throws and an error toast shows.
                        int kategori = jObj.getInt("category");
                        if(kategori == 1)
                        {
                            parseDataRequest(response);
                        }
                        else {
                            // The parser reads the same response text again; both parsers re-check
                            // "error" on their own.
                            parseDataCurrent(response);
                        }

                    } else {
                        // When "error" is true the server's message is shown, and both panels keep
                        // their current state.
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
                Log.e(TAG, "Laporan Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                // Closes the dialog after the network failure toast.
                hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to ticket url
                Map<String, String> params = new HashMap<String, String>();
                // The one field sent; the server key is ACTIVITY_ID even though it carries the
                // typed site id.
                params.put("ACTIVITY_ID", SITE_ID);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_search_site");
    }




    /**
     * The guard keeps show from being called on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes dismiss safe to call when the dialog is already closed.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            // The toolbar up arrow, turned on in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
