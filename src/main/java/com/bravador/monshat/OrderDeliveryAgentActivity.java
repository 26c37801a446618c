/*
 * Shows the signed-in user's restaurant and lets the user send a delivery-agent request for a
 * chosen place. On creation it POSTs the stored api_token to Urls.UserRestaurant and fills the
 * name, id, address and phone views from the reply. The pick-place button opens the Places picker,
 * and onActivityResult stores the chosen coordinates in lat and lon and writes the place's address
 * into the address field. The order button sends that address and those coordinates to
 * Urls.RequstSpecialWorker. The lang suffix picks which localized JSON keys are read from both
 * replies.
 */
package com.bravador.monshat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryAgentActivity extends AppCompatActivity {

    /**
     * Holds "_en" when the saved language is "en" and "" for any other value; it is appended to
     * JSON keys, so "name" becomes "name_en" in English.
     */
    String lang;
    private TextView orderTitle, orderId, orderPrice, orderAddress, orderStatus;
    private LinearLayout contents;
    private EditText address;
    private Button pickPlace;
    private TextView order;
    private ProgressBar progress;
    /**
     * Only lon gets an explicit 0.0; lat starts at 0.0 as a field default, and the order button
     * treats lat == 0 as "no place picked yet".
     */
    double lat,lon=0.0;
    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PLACE_PICKER_REQUEST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the layout is inflated only after
        // the language has been changed.
        ActivityHelper.ChangeLang(this,new ActivityHelper(this).getInfo(ActivityHelper.Language,"en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delivery_agent);

        if (new ActivityHelper(this).getInfo(ActivityHelper.Language,"en").equals("en"))
        {
            lang="_en";
        }
        else
        {
            lang="";
        }

        orderTitle=findViewById(R.id.orderTitle);
        contents=findViewById(R.id.contents);
        orderId=findViewById(R.id.orderId);
        orderPrice=findViewById(R.id.orderPrice);
        orderAddress=findViewById(R.id.orderAddress);
        orderStatus=findViewById(R.id.orderStatus);
        address=findViewById(R.id.address);
        pickPlace=findViewById(R.id.pickPlace);
        order=findViewById(R.id.order);
        progress=findViewById(R.id.progress);


        // Runs asynchronously; if the request fails or the reply doesn't parse, the views keep
        // their layout text.
        RequstRestaurant();

        pickPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                try {
                    // builder.build throws when Play services are missing or need repair; both
                    // cases are only logged, so the tap has no visible effect.
                    startActivityForResult(builder.build(OrderDeliveryAgentActivity.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e("GooglePlayServicesRepairableException",e.getMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    Log.e("GooglePlayServicesNotAvailableException",e.getMessage());
                }

            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lat stays 0 until a place is picked, so this stops a send without coordinates;
                // text typed into the address field alone does not pass.
                if (lat!=0) {
                    RequstWorker();
                    // The spinner replaces the button while the request runs, which blocks a
                    // second tap; the response and error listeners bring the button back.
                    progress.setVisibility(View.VISIBLE);
                    order.setVisibility(View.GONE);
                }
                else
                {
                    address.setError(getString(R.string.valid_address));
                }
            }
        });
    }


    /**
     * POSTs the token, the address text and the picked coordinates; on a parsed reply it toasts
     * the localized message and closes this screen.
     */
    private void RequstWorker() {
        StringRequest requestWorker= new StringRequest(Request.Method.POST, Urls.RequstSpecialWorker, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("response",response);

                    // Expects a reply shaped like {"data":{"msg":...,"msg_en":...}}.
                    JSONObject jsonObject= new JSONObject(response).getJSONObject("data");
                    // When "data" or the message key is missing, the catch below shows the button
                    // again, so the user can retry.
                    Toast.makeText(OrderDeliveryAgentActivity.this,jsonObject.getString("msg"+lang),Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                    order.setVisibility(View.VISIBLE);
                    // Ends the activity only after a reply that parsed, so the user goes back to
                    // the previous screen.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                    order.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures bring the button back without showing any message.
                progress.setVisibility(View.GONE);
                order.setVisibility(View.VISIBLE);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("api_token",new ActivityHelper(OrderDeliveryAgentActivity.this).getInfo(ActivityHelper.ApiToken,""));
                map.put("address",address.getText().toString());
                // Concatenation uses Double.toString, so a latitude of 24.5 is sent as "24.5".
                map.put("latitude",lat +"");
                map.put("longitude", lon+"");
                return map;
            }
        };

        // Every request goes through the app's one request queue.
        RequestQueue requestQueueWorker= MakeRequst.queue(OrderDeliveryAgentActivity.this);
        requestQueueWorker.add(requestWorker);
    }

    /**
     * POSTs only the api_token and fills the header views from the reply nested under data.data.
     */
    private void RequstRestaurant() {
        StringRequest request= new StringRequest(Request.Method.POST, Urls.UserRestaurant, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject= new JSONObject(response).getJSONObject("data").getJSONObject("data");

                    orderTitle.setText(jsonObject.getString("name"+lang));
                    // The numeric id is appended after the localized label, e.g. the label
                    // followed by 12.
                    orderId.setText(getString(R.string.rest_id)+jsonObject.getInt("id"));
                    orderAddress.setText(getString(R.string.order_address)+jsonObject.getString("address"));
                    // The restaurant's phone number is written into the orderPrice view.
                    orderPrice.setText(getString(R.string.res_phone)+jsonObject.getString("phone"));

                } catch (JSONException e) {
                    // A parse failure is only printed, and the error listener below is empty, so
                    // both failures leave the screen unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map= new HashMap<>();
                map.put("api_token",new ActivityHelper(OrderDeliveryAgentActivity.this).getInfo(ActivityHelper.ApiToken,""));
                return map;
            }
        };

        RequestQueue requestQueue= MakeRequst.queue(OrderDeliveryAgentActivity.this);
        requestQueue.add(request);


    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs; it closes the screen.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker leaves lat, lon and the address text unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {

            // Reads the chosen place from the picker's result intent.
            Place place = PlacePicker.getPlace(this, data);
            Log.i("latlng",String.valueOf(place.getLatLng().latitude)+"--"+String.valueOf(place.getLatLng().longitude));
             lat=place.getLatLng().latitude;
             lon=place.getLatLng().longitude;
            // This address text is what RequstWorker later sends as "address".
            address.setText(place.getAddress());
        }
    }
}
