/*
 * Acts as the hub after sign-in. onCreate reads the device position into the Datamanager singleton
 * when location and phone-state permission are both already granted; otherwise it asks for them
 * and reads the position in onRequestPermissionsResult. The new-request button posts the stored
 * coordinates, keeps the raw reply in Datamanager and opens NewCategory; the other two buttons
 * open their screens directly. Between onResume and onPause, a receiver turns every
 * CommonUtilities.DISPLAY_MESSAGE_ACTION broadcast into a toast of its EXTRA_MESSAGE text.
 */
package indosat.net;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import indosat.net.Activity.NewCategory;
import indosat.net.Activity.NotificationActivity;
import indosat.net.Activity.ProgressActivity;
import indosat.net.datamanager.Datamanager;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;
import indosat.net.util.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Home: reads the position and opens New request, Progress and Notifications. While open it shows
 * each CommonUtilities.displayMessage broadcast as a toast.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;

    /**
     * Held in a final field so the same instance registered in onResume can be unregistered in
     * onPause.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessage = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
            Toast.makeText(getApplicationContext(), newMessage, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Both permissions must already be granted to read the position here. If either is
        // missing, the system prompt is shown with request code 1 and the position is read later
        // from the result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Datamanager.getData().getCordinate(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
        }

        findViewById(R.id.btn_new_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are read at tap time, so a position obtained after the
                // permission prompt is still used. They are passed on as the strings Datamanager
                // holds.
                requestNearest(Datamanager.getData().getLatitude(), Datamanager.getData().getLongitude());
            }
        });
        findViewById(R.id.btn_progress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProgressActivity.class));
            }
        });
        findViewById(R.id.btn_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, ACCESS_FINE_LOCATION in the order requested above, decides
        // whether the position is read; the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Datamanager.getData().getCordinate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION);
        // From Android 13 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app or the system; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mHandleMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mHandleMessageReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in these matching callbacks.
        unregisterReceiver(mHandleMessageReceiver);
        super.onPause();
    }

    /**
     * Fetches the requests near the position, keeps the reply in Datamanager and opens the map.
     */
    private void requestNearest(final String latitude, final String longitude) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Memuat request ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_NEW_REQUEST_NEAREST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Nearest Response: " + response);
                pDialog.dismiss();
                // Stored unparsed for NewCategory to read. It is set before startActivity so the
                // reply is in place when that screen starts.
                Datamanager.getData().setData(response);
                startActivity(new Intent(MainActivity.this, NewCategory.class));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Nearest Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server reads the upper-case field names LAT and LONG.
                params.put("LAT", latitude);
                params.put("LONG", longitude);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "req_nearest");
    }
}
