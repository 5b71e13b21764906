/*
 * Builds a list of notifications from one GET reply and turns a tapped row into a detail screen.
 * fetchNotifications fills notificationList, the same list object the SwipeListAdapter was given,
 * and then tells the adapter to redraw; the click handler indexes that list by row position.
 * openDetail chooses the endpoint and the target screen from the row's category and fetches the
 * detail by activity id. It then copies the raw reply and the row's name, category and status into
 * the Datamanager singleton before starting the next activity, which reads them from there.
 */
package indosat.net.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import indosat.net.R;
import indosat.net.adapter.SwipeListAdapter;
import indosat.net.datamanager.Datamanager;
import indosat.net.datamanager.NotificationModel;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the portal's notifications. A tap loads the request or site problem behind the row, keeps
 * it in Datamanager and opens its detail screen.
 */
public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = NotificationActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * Shared with the adapter, so it must be changed in place with clear and add and never
     * reassigned. Otherwise the list view would keep drawing the old object while taps index the
     * new one.
     */
    private List<NotificationModel> notificationList = new ArrayList<NotificationModel>();
    private SwipeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notification");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.list);
        adapter = new SwipeListAdapter(this, notificationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(notificationList.get(position));
            }
        });

        fetchNotifications();
    }

    private void fetchNotifications() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_NOTIFIKASI, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Notification Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean("error")) {
                        JSONArray jarr = jObj.getJSONArray("notification");
                        // Clearing first means a later reply replaces the rows rather than
                        // appending to them. If a row lacks one of the keys, the JSONException
                        // ends the loop with only the earlier rows added and notifyDataSetChanged
                        // not called.
                        notificationList.clear();
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject row = jarr.getJSONObject(i);
                            notificationList.add(new NotificationModel(row.getInt("notification_id"),
                                    row.getInt("notification_category"), row.getInt("activity_id"),
                                    row.getString("activity_name"), row.getString("activity_status"),
                                    row.getString("kategori_name")));
                        }
                        // Needed because the list was changed without going through the adapter;
                        // without it the view keeps drawing the old rows.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Notification Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, "req_notification");
    }

    /**
     * Category 1 is a site request, any other a site problem.
     */
    private void openDetail(final NotificationModel m) {
        // The flag is final so the URL choice here and the screen choice in the callback always
        // agree. For example, category 1 with activity id 57 fetches URL_SINGLE_NEW_REQUEST
        // followed by "57" and opens DetailRequestActivity. Category 2, or any other value, uses
        // URL_SINGLE_SITE and DetailProjectActivity.
        final boolean request = m.getNotification_category() == 1;
        String url = (request ? AppConfig.URL_SINGLE_NEW_REQUEST : AppConfig.URL_SINGLE_SITE) + m.getActivity_id();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Memuat ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Detail Response: " + response);
                pDialog.dismiss();
                // The detail reply is stored unparsed. The target screen is started only after all
                // four values are set, since it takes them from Datamanager rather than from the
                // Intent. The category is kept as its decimal string, e.g. "1".
                Datamanager.getData().setData(response);
                Datamanager.getData().setName(m.getActivity_name());
                Datamanager.getData().setKategory(String.valueOf(m.getNotification_category()));
                Datamanager.getData().setStatus_site(m.getActivity_status());
                startActivity(new Intent(NotificationActivity.this,
                        request ? DetailRequestActivity.class : DetailProjectActivity.class));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Detail Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, "req_detail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and just
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
