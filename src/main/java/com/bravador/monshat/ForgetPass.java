/*
 * Runs a password reset in two network steps. Tapping the confirm button sends the entered phone
 * number to the reset endpoint. When the server answers with status 1, a dialog asks for the
 * received code and a new password, and a second request submits them. While the first request is
 * pending, the confirm button is hidden and a progress bar shown; an error status, an unparsable
 * reply, a network error or closing the dialog swaps them back. Server messages are read from the
 * reply's "data" object under a key suffixed by the current language.
 */
package com.bravador.monshat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravador.monshat.utils.ActivityHelper;
import com.bravador.monshat.utils.MakeRequst;
import com.bravador.monshat.utils.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPass extends AppCompatActivity {

    private EditText userPhone, codeInput, passInput;
    private Button confirm, confirm_pass;
    private ProgressBar progress;
    String lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.ChangeLang(this, new ActivityHelper(this).getInfo(ActivityHelper.Language, "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        // English selects the "_en" suffix, so messages are read from "msg_en"; any other stored
        // language reads plain "msg".
        if (new ActivityHelper(this).getInfo(ActivityHelper.Language, "en").equals("en")) {
            lang = "_en";
        } else {
            lang = "";
        }
        userPhone = findViewById(R.id.user_phone);
        progress = findViewById(R.id.progress);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the phone is sent exactly as typed, with no
                // trimming or format check.
                if (userPhone.getText().toString().length() > 0) {
                    confirm.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    RequstConfirmation(userPhone.getText().toString());
                } else {
                    userPhone.setError(getString(R.string.required_phone));
                    userPhone.requestFocus();
                }
            }
        });

    }

    /**
     * Posts the phone as the "mobile" form field. The reply is expected as {"data":{"status":...,
     * "msg...":...}}, and only status 1 opens the code dialog.
     */
    private void RequstConfirmation(final String phone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.ForgetPass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    if (jsonObject1.getInt("status") == 1) {
                        Toast.makeText(ForgetPass.this, jsonObject1.getString("msg" + lang), Toast.LENGTH_SHORT).show();
                        // Dismissing the dialog, whether by the user or after a successful reset,
                        // restores the confirm button so the phone can be submitted again.
                        final AlertDialog dialog = new AlertDialog.Builder(ForgetPass.this).setView(R.layout.confirm_pass).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                confirm.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        }).create();
                        dialog.show();
                        // These lookups come after show() because the dialog inflates its layout
                        // when shown; called before it, they would return null.
                        codeInput = dialog.findViewById(R.id.code_input);
                        passInput = dialog.findViewById(R.id.pass_input);
                        confirm_pass = dialog.findViewById(R.id.confirm);
                        confirm_pass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The code is checked before the password, so with both fields
                                // empty only the code field shows an error.
                                if (codeInput.getText().toString().length() > 0) {
                                    if (passInput.getText().toString().length() > 0) {
                                        ConfirmCode(codeInput.getText().toString(), passInput.getText().toString(), dialog);
                                    } else {
                                        passInput.setError(getString(R.string.required));
                                        passInput.requestFocus();
                                    }
                                } else {
                                    codeInput.setError(getString(R.string.notcorrect));
                                    codeInput.requestFocus();
                                }
                            }
                        });
                    } else {
                        // A non-1 status shows no message here; the button simply comes back for
                        // another attempt.
                        confirm.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    confirm.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                confirm.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                return map;
            }
        };
        MakeRequst.queue(this).add(stringRequest);
    }

    /**
     * Sends the code and the new password, which fills both "password" and
     * "password_confirmation". On any outcome other than success the dialog stays open, so the
     * user can correct the input and tap again.
     */
    private void ConfirmCode(final String code, final String pass, final AlertDialog dialog) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.ConfirmPass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("confirm error", response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // The server's message is shown for every reply that parses, whether the reset
                    // succeeded or not.
                    Toast.makeText(ForgetPass.this, jsonObject1.getString("msg" + lang), Toast.LENGTH_SHORT).show();
                    if (jsonObject1.getInt("status") == 1) {
                        Log.i("confirm error", "status 1");
                        // Finishing returns to the screen that opened this one; dismissing the
                        // dialog afterwards also fires its dismiss listener.
                        finish();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("confirm error", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("confirm error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("password", pass);
                map.put("password_confirmation", pass);
                Log.i("map", map.keySet().toString());
                return map;
            }
        };
        MakeRequst.queue(this).add(stringRequest);
    }

    /**
     * Takes a View so it can act as a layout click handler; it closes the screen without resetting
     * anything.
     */
    public void back(View view) {
        finish();
    }
}
