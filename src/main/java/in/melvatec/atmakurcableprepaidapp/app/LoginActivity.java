/*
 * Decides at start whether a sign-in is needed: with a stored session it hands over to the home
 * menu at once, otherwise it shows the login form. The button runs a background task that posts
 * the trimmed user id and the password as JSON. Back on the main thread, the task either stores
 * the session and opens home, or shows a toast.
 */
package in.melvatec.atmakurcableprepaidapp.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.melvatec.atmakurcableprepaidapp.R;
import in.melvatec.atmakurcableprepaidapp.api.APIUrl;
import in.melvatec.atmakurcableprepaidapp.network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the LCO in against APIUrl.LOGIN and stores the session, or goes straight
 * to the home menu when a session is stored.
 */
public class LoginActivity extends AppCompatActivity {

    private AppSettings appSettings;
    private EditText user, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = new AppSettings(this);
        // Returns before setContentView, so on this path no form is shown and user and password
        // stay null.
        if (appSettings.__isLoggedIn) {
            openHome();
            return;
        }
        setContentView(R.layout.login_screen);
        user = (EditText) findViewById(R.id.login_user);
        password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user id is trimmed; the password is sent exactly as typed.
                new LoginTask(user.getText().toString().trim(), password.getText().toString()).execute();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private class LoginTask extends AsyncTask<Void, Void, JSONObject> {
        private final String email, pass;

        LoginTask(String email, String pass) {
            this.email = email;
            this.pass = pass;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject send = new JSONObject();
                send.put("email", email);
                send.put("password", pass);
                return HttpClient.SendHttpPost(APIUrl.LOGIN.getURL(), send);
            } catch (JSONException e) {
                // A failure to build the request is reported the same way as a network failure, as
                // null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            if (reply == null) {
                Toast.makeText(LoginActivity.this, "Server error!", Toast.LENGTH_SHORT).show();
            } else if (reply.optInt("key") == 1) {
                appSettings.setLoginSession(email, pass, reply.optString("dbn"), reply.optString("lcoid"));
                openHome();
            } else {
                Toast.makeText(LoginActivity.this, "Invalid user id or password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
