/*
 * Gates the app on a stored user. onCreate asks SQLiteHandler for a uid and, when one exists,
 * hands straight to MainActivity without inflating the login layout. Otherwise the login button
 * trims both fields and refuses empty ones with a toast. checkLogin posts the fields as form
 * parameters through the shared AppController queue. A reply with error false stores the returned
 * name and uid and opens MainActivity; any other reply shows the server's message. The progress
 * dialog is created in checkLogin and dismissed by whichever callback Volley delivers on the main
 * thread.
 */
package indosat.net.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import indosat.net.MainActivity;
import indosat.net.R;
import indosat.net.datamanager.SQLiteHandler;
import indosat.net.network.AppConfig;
import indosat.net.network.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Signs the user in against AppConfig.URL_LOGIN and keeps the user in SQLiteHandler;
 * a stored user goes straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new SQLiteHandler(getApplicationContext());
        // getUserDetails returns an empty map when the table is empty, so get("uid") is null and
        // the login form is shown. The return stops onCreate before setContentView, so a signed-in
        // user never sees the form.
        if (db.getUserDetails().get("uid") != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);

        final EditText inputUsername = findViewById(R.id.username);
        final EditText inputPassword = findViewById(R.id.password);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty: "  " becomes "" and
                // triggers the toast instead of a request.
                String username = inputUsername.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Masukkan username dan password", Toast.LENGTH_LONG).show();
                } else {
                    checkLogin(username, password);
                }
            }
        });
    }

    private void checkLogin(final String username, final String password) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Login ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                // Dismissed before parsing, so a malformed reply, which only prints the
                // JSONException, still clears the dialog.
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean("error")) {
                        JSONObject user = jObj.getJSONObject("user");
                        // The uid column is UNIQUE, so signing in again with a uid already stored
                        // makes the insert fail and keeps the existing row; openMain still runs.
                        db.addUser(user.getString("name"), user.getString("uid"));
                        openMain();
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
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * finish removes the login screen from the back stack, so Back from MainActivity leaves the
     * app instead of returning here.
     */
    private void openMain() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }
}
