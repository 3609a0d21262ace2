/*
 * Validates email, password and gender, then posts them with a platform marker to Config.sign_up
 * through VolleyService. On a positive reply it opens SignupActivityStepOne with the new account's
 * id and token plus the entered values. signUp checks the fields in a fixed order and stops at the
 * first failure, shown as a field error or a toast. The IResult built by initVolleyCallback closes
 * the progress popup and either moves on or shows the server's message. The entered values are
 * kept in fields so the callback can forward them when the asynchronous reply arrives.
 */
package com.drameren.chivalryapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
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
 * Creates an account with email, password and gender, then opens the first profile step.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    IResult mResultCallback = null;
    VolleyService mVolleyService;
    private Context mContext;
    Dialog dialog;
    /**
     * signUp assigns this before sending, and notifySuccess acts only when the returned request
     * type equals it.
     */
    String sign_up_url = "";
    AppCompatEditText signup_email_et, signup_password_et;
    RadioGroup signup_gender_rg;
    AppCompatButton signup_btn;
    private String email, password, gender;
    private String TAG = "SignUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mContext = this;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(mContext);
        signup_email_et = (AppCompatEditText) findViewById(R.id.signup_email_et);
        signup_password_et = (AppCompatEditText) findViewById(R.id.signup_password_et);
        signup_gender_rg = (RadioGroup) findViewById(R.id.signup_gender_rg);
        signup_btn = (AppCompatButton) findViewById(R.id.signup_btn);
        signup_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup_btn:
                signUp();
                break;
            default:
                break;
        }
    }

    private void signUp() {
        email = signup_email_et.getText().toString().trim();
        password = signup_password_et.getText().toString().trim();
        // The checks run in this order and only the first failure is reported; for example, an
        // empty email with no gender chosen shows only the email error.
        if (email.equals("")) {
            signup_email_et.setError("Please fill email Address");
        } else if (!(email.contains("@") && email.contains("."))) {
            signup_email_et.setError("Please fill valid email Address");
        } else if (password.equals("")) {
            signup_password_et.setError("Please fill password");
        } else if (signup_gender_rg.getCheckedRadioButtonId() == -1) {
            Toast.makeText(mContext, "Please select your gender", Toast.LENGTH_SHORT).show();
        } else {
            // Any checked button other than signup_male_rb is sent as "female".
            gender = signup_gender_rg.getCheckedRadioButtonId() == R.id.signup_male_rb ? "male" : "female";
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
            // The callback is built before VolleyService, because the service receives the current
            // mResultCallback reference in its constructor.
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, this);
            sign_up_url = Config.sign_up;
            HashMap<String, String> sendObj = new HashMap<>();
            // Fields use the user[...] bracket keys; "platform" carries Config.MOBILEAPP.
            sendObj.put("user[email]", email);
            sendObj.put("user[password]", password);
            sendObj.put("user[gender]", gender);
            sendObj.put("platform", Config.MOBILEAPP);
            mVolleyService.postDataVolley("Sign Up", sign_up_url, sendObj);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                if (response != null && !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(sign_up_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            // This reply signals success with status "true" and carries its error
                            // text under "msg", unlike the password-reset reply, which uses "200"
                            // and "message".
                            String status = mJsonObject.optString("status");
                            String msg = mJsonObject.optString("msg");
                            if (status.equalsIgnoreCase("true")) {
                                Intent intentSignup = new Intent(mContext, SignupActivityStepOne.class);
                                // optString gives "" when the reply lacks user_id or auth_token,
                                // so the next step can receive empty strings.
                                intentSignup.putExtra("user_id", mJsonObject.optString("user_id"));
                                intentSignup.putExtra("auth_token", mJsonObject.optString("auth_token"));
                                intentSignup.putExtra("email", email);
                                intentSignup.putExtra("password", password);
                                intentSignup.putExtra("gender", gender);
                                // reg_from is set to "email" for accounts made through this form.
                                intentSignup.putExtra("reg_from", "email");
                                startActivity(intentSignup);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // When the reply cannot be parsed, the exception text is shown in the
                            // alert.
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Error", e.toString());
                        }
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                ProjectUtility.getUtilityInstance().showVolleyErrorPopup(mContext, dialog, error);
            }
        };
    }
}
