/*
 * Shows one site request, read from a JSON object held by Datamanager, and lets the user post a
 * status for it. onCreate copies the shared Datamanager values, binds the views and spinner, calls
 * parseDataSearch to fill the views from top-level keys and possibly post "READ", then wires the
 * button to post the spinner choice. statusUpdate sends id, status and date to the new-request
 * update URL and keeps a progress dialog up until the response or error arrives.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import indosat.net.R;
import indosat.net.datamanager.Datamanager;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequestActivity extends AppCompatActivity {
	private static final String TAG = DetailRequestActivity.class.getSimpleName();

	String dataSite;
	String kategoriSite;
	String storedStatus;
	private ProgressDialog pDialog;

	/**
	 * Set from the top-level "ID" key by parseDataSearch and sent by both the automatic READ post
	 * and the button; null if parsing throws first.
	 */
	String id;
	TextView txtLat;
	TextView txtLong;
	TextView txtArea;
	TextView txtRequest;
	TextView txtTipe;
	TextView txtLocation;
	TextView txtStatus;

	Spinner spnStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_request);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(Datamanager.getData().getName());

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dataSite = Datamanager.getData().getDatas();
		kategoriSite = Datamanager.getData().getKategory();
		storedStatus = Datamanager.getData().getStatus_site();


		txtLat = findViewById(R.id.edtLatitude);
		txtLong = findViewById(R.id.edtLongitde);
		txtArea = findViewById(R.id.edtArea);
		txtRequest = findViewById(R.id.spin_request);
		txtTipe = findViewById(R.id.spin_2g);
		txtLocation = findViewById(R.id.spin_area);
		txtStatus = findViewById(R.id.spin_status);
		spnStatus = findViewById(R.id.spn_status);

		List<String> list = new ArrayList<String>();
		list.add("Submit");
		list.add("Read");
		list.add("On Progress");
		list.add("Done");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStatus.setAdapter(dataAdapter);

		// Parsing runs before the button listener exists, so any click sends the id parsed here.
		parseDataSearch(dataSite);

		Button btnUpdate = findViewById(R.id.btn_search);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time = sdf.format(new Date());
				statusUpdate(id,spnStatus.getSelectedItem().toString(),time);
			}
		});


	}

	/**
	 * Reads fields directly from the top-level object rather than from a nested array as
	 * DetailProjectActivity does; a missing key throws JSONException, which is only printed and
	 * leaves later views and the READ post skipped.
	 */
	private void parseDataSearch(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Computed once at the start of parsing and reused for the automatic READ post.
		String time = sdf.format(new Date());

		try {
			JSONObject obj_response = new JSONObject(data);

			String error_no = obj_response.getString("error");
			if (error_no.equals("false")) {
					id = obj_response.getString("ID");
					String lat = obj_response.getString("LAT");
					String longi = obj_response.getString("LONG");
					String area = obj_response.getString("AREA");
					String idSiteType = obj_response.getString("ID_SITE_TYPE");
					// SITE_TYPE_NAME, USER_ID and RELOCATION are read and discarded, yet a missing
					// key still aborts parsing.
					obj_response.getString("SITE_TYPE_NAME");
					String requestType = obj_response.getString("REQUEST_TYPE");
					String status = obj_response.getString("STATUS");
					String location = obj_response.getString("LOCATION");
					obj_response.getString("USER_ID");
					obj_response.getString("RELOCATION");

					txtLat.setText(cekNull(lat));
					txtLong.setText(cekNull(longi));
					txtArea.setText(cekNull(area));
					txtRequest.setText(cekNull(requestType));
					// Shows the ID_SITE_TYPE value, not the SITE_TYPE_NAME read above.
					txtTipe.setText(cekNull(idSiteType));
					txtLocation.setText(cekNull(location));
					txtStatus.setText(cekNull(status));

					// "READ" is posted when the stored status is anything other than "read" (any
					// case), as in DetailProjectActivity. A null storedStatus throws here.
					if (!storedStatus.equalsIgnoreCase("read")){
						statusUpdate(id,"READ",time);
					}

			} else {
				Toast.makeText(getApplicationContext(), "Maaf terjadi kesalahan",
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Maps any case of "null" to "-" rather than an empty string: "Null" gives "-", "2G" gives
	 * "2G"; a Java null argument throws NullPointerException.
	 */
	private String cekNull(String word){
		String ret;
		if (word.equalsIgnoreCase("null")){
			ret = "-";
		}else {
			ret = word;
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		switch (id){
			// Returns to NotificationActivity, clearing activities above an existing instance, and
			// finishes this screen.
			case android.R.id.home:
				Intent i = new Intent(this, NotificationActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	/**
	 * Builds a new dialog each call and queues a form-encoded POST under the tag "update status";
	 * response and error listeners run on the main thread and both dismiss the dialog.
	 */
	private void statusUpdate(
			final String id,
			final String status,
			final String time
	) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Update request ...");

		showDialog();

		StringRequest strReq = new StringRequest(Request.Method.POST,
				AppConfig.URL_UPDATE_NEW_REQUEST, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "New Site Response: " + response.toString());
				hideDialog();

				try {
					JSONObject jObj = new JSONObject(response);
					// getBoolean accepts a boolean or the strings "true"/"false".
					boolean error = jObj.getBoolean("error");

					// Check for error node in json
					if (!error) {
						// The message is read and dropped. A failure shows the server's message. A
						// missing key or a non-boolean "error" only prints a trace.
						jObj.getString("message");
					} else {
						Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// JSON error
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The toast shows the Volley error's message text, which is also logged with the
				// tag.
				Log.e(TAG, "New Request Error: " + error.getMessage());
				Toast.makeText(getApplicationContext(),
						error.getMessage(), Toast.LENGTH_LONG).show();
				hideDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to update url
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("status", status);
				params.put("time", time);

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "update status");
	}

	/**
	 * The isShowing checks make show and dismiss no-ops when the dialog is already in that state.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
}
