/*
 * Collects an email address, checks it locally, and posts it to Config.forgot_password through
 * VolleyService while a progress popup is shown. onClick validates the field and calls
 * forgotPassword, which builds a fresh IResult through initVolleyCallback before creating the
 * VolleyService that reports back to it. The callback hides the popup and reads status and message
 * from the JSON reply. It shows a Success alert only when status is "200" and the message is
 * non-empty; any other reply shows a Warning, and a Volley error goes to the shared error popup.
 */
package com.drameren.chivalryapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a password reset mail to the given address.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private Context mContext;
    /**
     * One dialog is reused for the progress popup: forgotPassword shows it and the success
     * callback hides it.
     */
    Dialog dialog;
    /**
     * forgotPassword sets this before sending the request, and notifySuccess compares the request
     * type against it, so it has to hold the URL before any response arrives.
     */
    String forgot_password_url = "";
    AppCompatEditText forget_password_email_et;
    AppCompatButton forget_password_submit_btn;
    private String TAG = "ForgetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mContext = this;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(mContext);
        forget_password_email_et = (AppCompatEditText) findViewById(R.id.forget_password_email_et);
        forget_password_submit_btn = (AppCompatButton) findViewById(R.id.forget_password_submit_btn);
        forget_password_submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_submit_btn:
                // The input is trimmed, so text made only of spaces counts as empty; for example,
                // "  " gives the "Please Enter Email" toast.
                String email = forget_password_email_et.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(mContext, "Please Enter Email", Toast.LENGTH_SHORT).show();
                } else if (!ProjectUtility.getUtilityInstance().isValidEmail(email)) {
                    Toast.makeText(mContext, "Please Enter Valid Email", Toast.LENGTH_SHORT).show();
                } else {
                    forgotPassword(email);
                }
                break;
            default:
                break;
        }
    }

    private void forgotPassword(String email) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        // The callback has to exist before VolleyService is built, because the constructor
        // receives the mResultCallback reference at that moment; on the first click, building the
        // service first would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        forgot_password_url = Config.forgot_password;
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("email", email);
        mVolleyService.postDataVolley("Forgot Password", forgot_password_url, sendObj);
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                // A null or empty body is ignored, and the popup is left as it is.
                if (response != null && !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(forgot_password_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        // Both values start as empty strings, so a reply that fails to parse falls
                        // through to the Warning alert with an empty message instead of throwing.
                        String status = "", msg = "";
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            // optString yields "" for a missing key, so a reply without "status"
                            // also ends in the Warning branch.
                            status = mJsonObject.optString("status");
                            msg = mJsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For example, {"status":"200","message":"Mail sent"} shows Success, while
                        // {"status":"200","message":""} or {"status":"404",...} shows Warning.
                        if (status.equalsIgnoreCase("200") && !msg.isEmpty()) {
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Success", msg);
                        } else {
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Warning", msg);
                        }
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // The error and the progress dialog go to the shared helper; nothing else on this
                // screen changes.
                ProjectUtility.getUtilityInstance().showVolleyErrorPopup(mContext, dialog, error);
            }
        };
    }
}
