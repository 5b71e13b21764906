/*
 * Shows one problem record for a site, read from a JSON string held by Datamanager, and lets the
 * user post a new status for it. onCreate copies the shared Datamanager values into fields, binds
 * the views and the status spinner, wires the update button, then calls parseDataSearch.
 * parseDataSearch fills the views from the "bts" array and, unless the stored status is already
 * "read", posts "READ" through statusUpdate. statusUpdate sends a Volley POST with id, status and
 * date, and shows a progress dialog until a response or error arrives. The update button sends the
 * id_problem that parsing stored.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProjectActivity extends AppCompatActivity {
	private static final String TAG = DetailProjectActivity.class.getSimpleName();

	String dataSite;
	/**
	 * Set by parseDataSearch from the last row of "bts" and sent by both the automatic READ post
	 * and the update button; it stays null if the array is empty or parsing throws before reaching
	 * the ID_PROBLEM key.
	 */
	String id_problem;
	String kategoriSite;
	/**
	 * Compared case-insensitively with "read" to decide whether opening the screen posts "READ".
	 */
	String storedStatus;
	/**
	 * Replaced by each statusUpdate call; showDialog and hideDialog dereference it, so they are
	 * only reached after statusUpdate has set it.
	 */
	private ProgressDialog pDialog;

	Spinner spnStatus;
	TextView txt_site;
	TextView txt_sitename;
	TextView txt_category;
	TextView txt_sales;
	TextView txt_flag;
	TextView txtStatusProject;
	TextView edit_a_number;
	TextView edit_b_number;
	TextView edit_problem;
	TextView edit_time;
	TextView edit_no_seri;
	TextView txtStatusProblem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_project);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(Datamanager.getData().getName());
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// These must be read before parseDataSearch runs, which uses dataSite and storedStatus.
		dataSite = Datamanager.getData().getDatas();
		kategoriSite = Datamanager.getData().getKategory();
		storedStatus = Datamanager.getData().getStatus_site();

		txt_site = findViewById(R.id.txt_site);
		txt_sitename = findViewById(R.id.txt_sitename);
		txt_category = findViewById(R.id.txt_category);
		txt_sales = findViewById(R.id.txt_sales);
		txt_flag = findViewById(R.id.txt_flag);
		txtStatusProject = findViewById(R.id.txt_status);
		edit_a_number = findViewById(R.id.edit_a_number);
		edit_b_number = findViewById(R.id.edit_b_number);
		edit_problem = findViewById(R.id.edit_problem);
		edit_time = findViewById(R.id.edit_time);
		edit_no_seri = findViewById(R.id.edit_no_seri);
		txtStatusProblem = findViewById(R.id.txtStatusProblem);
		spnStatus = findViewById(R.id.spn_status);



		// status options
		List<String> list = new ArrayList<String>();
		// The chosen text is posted as-is, so a click sends e.g. "On Progress", while the
		// automatic post sends "READ" in capitals.
		list.add("Submit");
		list.add("Read");
		list.add("On Progress");
		list.add("Done");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStatus.setAdapter(dataAdapter);
		Button btnUpdate = findViewById(R.id.btn_simpan);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the day is sent, zero-padded in year-month-day order, with no time of day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time = sdf.format(new Date());
				// getSelectedItem returns the chosen string from the adapter's list; the id is
				// whatever parseDataSearch last stored.
				statusUpdate(id_problem,spnStatus.getSelectedItem().toString(),time);
			}
		});



		// Runs last so every view field is already bound when parsing writes to it.
		parseDataSearch(dataSite);

	}

	/**
	 * Expects an object with an "error" value and a "bts" value holding a JSON array; getString
	 * returns the array's text, which is then parsed again. Every row writes to the same views, so
	 * with several rows only the last stays visible. Any missing key throws JSONException, which
	 * is only printed, leaving later views unset and skipping the READ post.
	 */
	private void parseDataSearch(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			JSONObject obj_response = new JSONObject(data);

			// getString turns a boolean false into "false", so a boolean or a string "false" both
			// count as success.
			String error_no = obj_response.getString("error");
			if (error_no.equals("false")) {
				JSONArray jarr = new JSONArray(obj_response.getString("bts"));
				for (int i = 0; i < jarr.length(); i++) {
					// LAT and LONG are read and discarded, but a missing key still throws and ends
					// parsing.
					jarr.getJSONObject(i).getString("LAT");
					jarr.getJSONObject(i).getString("LONG");
					String site_name = jarr.getJSONObject(i).getString("SITE_NAME");
					String site_id = jarr.getJSONObject(i).getString("SITE_ID");
					String sales_area = jarr.getJSONObject(i).getString("SA");
					String project_category = jarr.getJSONObject(i).getString("PROJECT_CATEGORY_NAME");
					String flag_project = jarr.getJSONObject(i).getString("FLAG_PROJECT");
					String aNumber = jarr.getJSONObject(i).getString("NUMBER_A");
					String bNumber = jarr.getJSONObject(i).getString("NUMBER_B");
					String statusProject = jarr.getJSONObject(i).getString("STATUS_PROJECT");
					String statusProblem = jarr.getJSONObject(i).getString("STATUS_PROBLEM");
					String problem = jarr.getJSONObject(i).getString("PROBLEM");
					String time = jarr.getJSONObject(i).getString("TIME");
					String no_seri = jarr.getJSONObject(i).getString("NUMBER_DEVICE");
					id_problem = jarr.getJSONObject(i).getString("ID_PROBLEM");

					// A value whose text is "null" is shown as "n/a" for the two status fields,
					// while the other nullable fields go through cekNull and become empty.
					if (statusProblem.equalsIgnoreCase("null")){
						statusProblem = "n/a";
					}

					if (statusProject.equalsIgnoreCase("null")){
						statusProject = "n/a";
					}

					txt_site.setText(site_id);
					txt_sitename.setText(site_name);
					txt_category.setText(project_category);
					txt_sales.setText(sales_area);
					txt_flag.setText(flag_project);
					txtStatusProject.setText(statusProject);
					edit_a_number.setText(cekNull(aNumber));
					edit_b_number.setText(cekNull(bNumber));
					edit_problem.setText(cekNull(problem));
					edit_time.setText(cekNull(time));
					// Site id, name, category, sales area, flag and serial number skip cekNull, so
					// a "null" value appears literally.
					edit_no_seri.setText(no_seri);
					txtStatusProblem.setText(statusProblem);
				}
				// Runs once after the loop, using the last row's id, when the stored status is not
				// yet "read" (any case). An empty array posts a null id.
				if (!storedStatus.equalsIgnoreCase("read")){
					String time = sdf.format(new Date());
					statusUpdate(id_problem,"READ",time);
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
	 * Maps any case of "null" to an empty string and returns other text unchanged: "NULL" gives
	 * "", "abc" gives "abc"; a Java null argument throws NullPointerException.
	 */
	private String cekNull(String word){
		String ret;
		if (word.equalsIgnoreCase("null")){
			ret = "";
		}else {
			ret = word;
		}
		return ret;
	}

	/**
	 * The isShowing check keeps a second show call from acting on a dialog already on screen.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Creates a fresh dialog, then queues a form-encoded POST through AppController under the tag
	 * "update status"; Volley runs it off the main thread and delivers the listeners on the main
	 * thread, where each path dismisses the dialog.
	 */
	private void statusUpdate(
			final String id,
			final String status,
			final String time
	) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Update site ...");

		showDialog();

		StringRequest strReq = new StringRequest(Request.Method.POST,
				AppConfig.URL_UPDATE_SITE, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "Project Response: " + response.toString());
				hideDialog();

				try {
					JSONObject jObj = new JSONObject(response);
					// getBoolean accepts a boolean or the strings "true"/"false"; anything else
					// throws and falls to the generic toast below.
					boolean error = jObj.getBoolean("error");

					// Check for error node in json
					if (!error) {
						// The message is read and dropped, so success shows nothing. A failure
						// shows the server's message.
						jObj.getString("message");
					} else {
						Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// JSON error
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
				hideDialog();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to update url
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("status", status);
				// The three values are captured from the call's final parameters, so each queued
				// request keeps its own id, status and date.
				params.put("time", time);

				return params;
			}

		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "update status");
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		switch (id){
			// Starts NotificationActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
			// activities above an existing instance in the back stack, then finishes this one.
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
}
