/*
 * Serves as the login screen and entry point. If stored state says a user is already logged in, it
 * jumps straight to the main screen. Otherwise it sets up OneSignal push handling and waits for a
 * phone and password. A successful login stores the user's phone, API token and id through
 * ActivityHelper, marks the session as logged in and opens the main screen; any other reply shows
 * the server's message.
 */
package com.bravador.monshat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.onesignal.OneSignal;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;
import com.bravador.monshat.utils.OneSignalNotificationHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private EditText phoneInput, passInput;
    private TextView forgetPass;
    private Button loginBtn;
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before the layout is inflated, so its strings follow the stored
        // choice, with English as the fallback.
        ActivityHelper.ChangeLang(this, new ActivityHelper(this).getInfo(ActivityHelper.Language, "en"));
        // ActivityHelper.Login holds ActivityHelper.Logged only once a login reply with status 1
        // has been processed below.
        if (new ActivityHelper(this).getInfo(ActivityHelper.Login, "").equals(ActivityHelper.Logged)) {
            startActivity(new Intent(MainActivity.this, MainScreenActivity.class));
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Unlike the locale call above, the fallback here is the device language. With nothing
        // stored on an English device the suffix is "_en"; on any other device messages come from
        // plain "msg".
        if (new ActivityHelper(this).getInfo(ActivityHelper.Language, Locale.getDefault().getLanguage()).equals("en")) {
            lang = "_en";
        } else {
            lang = "";
        }

        // Registers the handler run when a OneSignal notification is opened; notifications
        // arriving while the app is in front are shown as system notifications.
        OneSignal.startInit(MainActivity.this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new OneSignalNotificationHandler(MainActivity.this))
                .init();
        phoneInput = findViewById(R.id.phoneInput);
        passInput = findViewById(R.id.passInput);
        forgetPass = findViewById(R.id.forgetPass);
        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; nothing else is validated before sending.
                if (phoneInput.getText().toString().length() != 0
                        && passInput.getText().toString().length() != 0) {
                    Login(phoneInput.getText().toString(), passInput.getText().toString());
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.fill_all), Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ForgetPass.class));
            }
        });
    }

    /**
     * Posts "mobile" and "password" as form fields and expects {"data":{"status":...,
     * "user":{...}}} in return.
     */
    private void Login(final String phone, final String pass) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("confirm response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // Status 1 must carry a "user" object with "mobile", "api_token" and an
                    // integer "id". If one is missing, the JSON exception skips the remaining
                    // steps, including the logged-in flag, which is written last.
                    if (jsonObject1.getInt("status") == 1) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
                        new ActivityHelper(MainActivity.this).addInfo(ActivityHelper.UserPhone, jsonObject2.getString("mobile"));
                        new ActivityHelper(MainActivity.this).addInfo(ActivityHelper.ApiToken, jsonObject2.getString("api_token"));
                        new ActivityHelper(MainActivity.this).addInfo(ActivityHelper.UserId, String.valueOf(jsonObject2.getInt("id")));
                        new ActivityHelper(MainActivity.this).addInfo(ActivityHelper.Login, ActivityHelper.Logged);
                        startActivity(new Intent(MainActivity.this, MainScreenActivity.class));
                        Toast.makeText(MainActivity.this, jsonObject1.getString("msg"+lang), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject1.getString("msg"+lang), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("password", pass);
                return map;
            }
        };
        MakeRequst.queue(this).add(stringRequest);
    }

}
