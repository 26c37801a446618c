/*
 * Acts as the logged-in home screen: three tiles open the new orders, previous orders and delivery
 * agent screens, and the header offers logout and a language switch. Once OneSignal reports the
 * device's player id, that id is sent to the server with the stored API token. On success it is
 * stored locally, so later visits skip the upload.
 */
package com.bravador.monshat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.onesignal.OneSignal;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.Urls;
import com.bravador.monshat.utils.MakeRequst;

import java.util.HashMap;

import org.json.JSONException;

public class MainScreenActivity extends AppCompatActivity {
    private FrameLayout newOrders, previousOrders, orderAgent;
    private ImageView logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.ChangeLang(this, new ActivityHelper(this).getInfo(ActivityHelper.Language, "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        newOrders = findViewById(R.id.newOrders);
        previousOrders = findViewById(R.id.previousOrders);
        orderAgent = findViewById(R.id.orderAgent);
        logout = findViewById(R.id.logout);
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, String registrationId) {
                Log.i("id", userId);
                // An empty stored token means no upload has succeeded yet. Because the token is
                // saved only in the success callback, a failed upload is tried again the next time
                // this screen is created.
                if (new ActivityHelper(MainScreenActivity.this).getInfo(ActivityHelper.OneSignalToken, "").equals("")) {
                    RegisterOneSignal(userId);
                }
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored info is cleared before the login screen starts, so MainActivity's
                // logged-in check does not send the user straight back here.
                new ActivityHelper(MainScreenActivity.this).clear();
                startActivity(new Intent(MainScreenActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
        newOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, NewOrdersActivity.class));
            }
        });
        previousOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, PreviousOrdersActivity.class));
            }
        });
        orderAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, OrderDeliveryAgentActivity.class));
            }
        });


    }

    public void back(View view) {
        finish();
    }

    /**
     * Flips the stored language between "en" and "ar", treating anything other than "en" as
     * Arabic. It then restarts this screen so onCreate applies the new locale through ChangeLang.
     */
    public void Change(View view) {
        if (new ActivityHelper(this).getInfo(ActivityHelper.Language, "en").equals("en")) {
            new ActivityHelper(this).addInfo(ActivityHelper.Language, "ar");
        } else {
            new ActivityHelper(this).addInfo(ActivityHelper.Language, "en");
        }
        finish();
        startActivity(new Intent(this, MainScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Sends "api_token" and "device_token" to the push-token endpoint through MakeRequst. The id
     * becomes the stored OneSignal token only when the success callback runs.
     */
    private void RegisterOneSignal(final String userId) {
        MakeRequst requst = new MakeRequst(MainScreenActivity.this);
        final HashMap<String, String> map = new HashMap<>();
        map.put("api_token", new ActivityHelper(MainScreenActivity.this).getInfo(ActivityHelper.ApiToken, ""));
        map.put("device_token", userId);
        requst.makeStringResponse(Urls.SignalToken, map, new MakeRequst.VolleyCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.i("Map", map.keySet().toString());
                new ActivityHelper(MainScreenActivity.this).addInfo(ActivityHelper.OneSignalToken, userId);
            }
        });
    }
}
