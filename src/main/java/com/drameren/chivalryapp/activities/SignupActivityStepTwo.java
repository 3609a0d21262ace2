/*
 * Runs the second sign-up step, where the user picks profile details from spinners whose options
 * are downloaded from the server, and then carries the new account through server login and
 * QuickBlox chat setup. onCreate reads the account data from the Intent and requests the option
 * lists. The update button posts the chosen values; the reply leads either to a server login or,
 * for "facebook" sign-ups, straight to QuickBlox registration. QuickBlox register or login ends
 * with a PUT of the chat id back to the server, and that reply opens the welcome screen. All
 * Volley replies go through one IResult callback that picks its branch by comparing the request
 * type with URL fields, so each URL field must be set before its request is sent.
 */
package com.drameren.chivalryapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.classes.QuickBloxCustomClass;
import com.drameren.chivalryapp.interfaces.IQuickBloxResult;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.LoginUserPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivityStepTwo extends AppCompatActivity implements View.OnClickListener {

    /**
     * One Dialog, created in initViews, is passed to every showGifPopup call; true shows the
     * loading popup for a request and false hides it when the reply is handled.
     */
    Dialog dialog;
    Context mContext;

    VolleyService mVolleyService;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Rebuilt by initVolleyCallback before each request, so every VolleyService created here gets
     * a fresh handler that reads the current field values.
     */
    IResult mResultCallback = null;

    private String TAG = "SignupActivityStepTwo";
    /**
     * Filled from the Intent in onCreate; login_url is set only when login() runs and also serves
     * as that reply's dispatch key.
     */
    private String auth_token, user_id, email, password, regFrom, login_url;
    private String first_name;
    private String signupZipCode;
    AppEventsLogger logger;


    /**
     * Set just before its request and then used as the key that notifySuccess compares against
     * requestType; while it is still null, equalsIgnoreCase returns false and that branch is
     * skipped.
     */
    private String signUpfilterListUrl;
    private String signUpFilterUpdateurl;

    private AppCompatSpinner signup_step2_height_spn;
    private Button signup_step2_update_btn;

    /**
     * Option lists shown by the spinners, each with "Select" at index 0. height_selected_value
     * runs parallel to height, so a spinner position indexes both lists.
     */
    private ArrayList<String> height, height_selected_value, body_type, education_level, ethinicity, smoke, drink, marital_status, faith_type;
    /**
     * Values sent to the server by signUpStepTwo. They stay null until the matching spinner's
     * listener fires. height_item holds the value half of a height entry, not its label.
     */
    private String height_item, body_item, education_item, marital_item, faith_item, ethinicity_item, smoke_item, drink_item;

    private AppCompatSpinner signup_step2_body_type_spn, signup_step2_education_level_spn, signup_step2_ethinicity_spn, signup_step2_smoke_spn, signup_step2_drink_spn,
                             signup_step2_marital_status_spn, signup_step2_faith_type_spn;

    QuickBloxCustomClass quickBloxCustomClass;
    IQuickBloxResult mQBResultCallback = null;
    private String updateUserChatIdUrl;
    /**
     * Read in notifySuccessObject for its id. This class never assigns it, so it must already hold
     * a user before a QuickBlox object result arrives.
     */
    public static QBUser qbUserForUpdateChatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_step_two);

        mContext = this;
        logger = AppEventsLogger.newLogger(this);


        Intent intent = getIntent();
        auth_token = intent.getStringExtra("auth_token");
        user_id = intent.getStringExtra("user_id");
        email = intent.getStringExtra("email");
        password = intent.getStringExtra("password");
        regFrom = intent.getStringExtra("reg_from");
        signupZipCode = intent.getStringExtra("zipcode");
        first_name = intent.getStringExtra("first_name");

        // Log.d rejects a null message, so the "user_id" extra must be present or onCreate fails
        // at this point.
        Log.d("SignupTwo::", user_id);


        // Order matters: initViews creates the dialog and spinners, and workArea creates the
        // lists, before callGetFilterListApi shows the popup and its reply clears and fills those
        // lists.
        initViews();
        workArea();


        callGetFilterListApi();


        /*Kochava sign up event*/
        Tracker.sendEvent(new Tracker.Event(8)
                .setUserId(user_id)
                .setName(first_name)
                .setReferralFrom(regFrom));

    }

    /**
     * Binds the eight spinners and the update button; this activity handles the button's clicks
     * through onClick.
     */
    private void initViews() {
        dialog = new Dialog(mContext);

        signup_step2_height_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_height_spn);
        signup_step2_body_type_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_body_type_spn);
        signup_step2_marital_status_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_marital_status_spn);
        signup_step2_faith_type_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_faith_type_spn);
        signup_step2_ethinicity_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_ethinicity_spn);
        signup_step2_smoke_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_smoke_spn);
        signup_step2_drink_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_drink_spn);
        signup_step2_education_level_spn = (AppCompatSpinner) findViewById(R.id.signup_step2_education_level_spn);
        signup_step2_update_btn = (Button) findViewById(R.id.signup_step2_update_btn);
        signup_step2_update_btn.setOnClickListener(this);
    }

    /**
     * Creates empty lists so the filter-list reply can clear and refill them; a second reply
     * starts from the same cleared state.
     */
    private void workArea() {

        height = new ArrayList<String>();
        height_selected_value = new ArrayList<String>();
        body_type = new ArrayList<String>();
        education_level = new ArrayList<String>();
        ethinicity = new ArrayList<String>();
        smoke = new ArrayList<String>();
        drink = new ArrayList<String>();
        marital_status = new ArrayList<String>();
        faith_type = new ArrayList<String>();

    }

    /**
     * Shows the popup, installs a fresh callback and issues a GET for the option lists. The auth
     * token goes in the query string because this request has no body.
     */
    private void callGetFilterListApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        // The URL is stored in the field before the request is sent, because the reply is matched
        // against this value.
        signUpfilterListUrl = Config.get_info_filter_list + user_id + "/filter_options.json?auth_token=" + auth_token + "&platform=" + Config.MOBILEAPP;
        mVolleyService.getDataVolley("signUpfilterListUrl", signUpfilterListUrl);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup_step2_update_btn:
                signUpStepTwo();
                break;
        }

    }

    /**
     * Posts every chosen value in a single form. A spinner left on its placeholder sends "Select"
     * (height sends "0"), and a spinner whose listener never fired sends null.
     */
    private void signUpStepTwo() {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Setting the field here lets notifySuccess route this reply; the token and platform go in
        // the form body, not in the URL.
        signUpFilterUpdateurl = Config.post_info_all_filter_update + user_id + "/filter_options.json";
        HashMap<String, String> sendObj = new HashMap<String, String>();

        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("auth_token", auth_token);
        sendObj.put("filter_option[height]", height_item);
        sendObj.put("filter_option[marital_status]", marital_item);
        sendObj.put("filter_option[faith]", faith_item);

        sendObj.put("filter_option[body_type]", body_item);
        sendObj.put("filter_option[ethnicity]", ethinicity_item);
        sendObj.put("filter_option[smoke]", smoke_item);
        sendObj.put("filter_option[drink]", drink_item);
        sendObj.put("filter_option[edu_level]", education_item);


        Log.d("TAG", "signUpfilter_sendObj:: " + sendObj.keySet());
        mVolleyService.postDataVolley("signUpFilterUpdateurl", signUpFilterUpdateurl, sendObj);

    }

    /**
     * Logs in with the email and password passed in from the first step so the server returns a
     * session for the new account; the reply is handled in the login_url branch.
     */
    private void login() {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, SignupActivityStepTwo.this);

        // Must be assigned before postDataVolley, because the reply is matched against login_url.
        login_url = Config.login;

        HashMap<String, String> sendObj = new HashMap<String, String>();

        sendObj.put("user[email]", email);
        sendObj.put("user[password]", password);

        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("ios", Config.IOS);
        sendObj.put("android", Config.ANDROID);
        sendObj.put("app_platform", Config.APP_PLATFORM);

        Log.d(TAG, "sendObj:: " + sendObj.keySet());
        mVolleyService.postDataVolley("Login", login_url, sendObj);

    }

    /**
     * Builds the shared Volley handler. notifySuccess chooses one of four branches (filter list,
     * filter update, login, chat id update) by comparing requestType with the URL fields. Every
     * exception inside notifySuccess is caught at the end and only printed.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success" + response);

                // Tests the debuggable flag in the manifest so the registration analytics event
                // further down is skipped in debuggable builds.
                boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

                try {

                    // Both operands of & are evaluated, so a null response throws on isEmpty; that
                    // exception lands in the final catch and the reply is ignored.
                    if ((response != null) & (!response.isEmpty())) {

                        // Handles the option lists. The popup is hidden first, then each JSON
                        // array fills its list behind a "Select" placeholder.
                        if (requestType.equalsIgnoreCase(signUpfilterListUrl)) {

                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");

                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            JSONObject dataObj = mJsonObject.optJSONObject("data");

                            // optJSONArray returns null for a missing key, so length() throws. The
                            // outer catch then swallows the error, and this spinner and all later
                            // ones are not filled.
                            JSONArray body_typeArr = dataObj.optJSONArray("body_type");
                            body_type.clear();
                            // The placeholder sits at position 0, so server entries start at
                            // position 1.
                            body_type.add("Select");
                            for (int i = 0; i < body_typeArr.length(); i++) {
                                body_type.add(body_typeArr.get(i).toString());
                                // The adapter and listener are replaced on every pass, so the ones
                                // left after the last pass show the whole list. An empty array
                                // skips the loop, leaves the spinner without an adapter and leaves
                                // body_item null.
                                signup_step2_body_type_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, body_type));
                                signup_step2_body_type_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        // Stores the shown text, so choosing the placeholder sets
                                        // body_item to "Select".
                                        body_item = parent.getSelectedItem().toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            JSONArray marital_statusArr = dataObj.optJSONArray("marital_status");
                            marital_status.clear();
                            marital_status.add("Select");
                            for (int i = 0; i < marital_statusArr.length(); i++) {
                                marital_status.add(marital_statusArr.get(i).toString());
                                signup_step2_marital_status_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, marital_status));
                                signup_step2_marital_status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        marital_item = parent.getSelectedItem().toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            JSONArray ethnicityArr = dataObj.optJSONArray("ethnicity");
                            ethinicity.clear();
                            ethinicity.add("Select");
                            for (int i = 0; i < ethnicityArr.length(); i++) {
                                ethinicity.add(ethnicityArr.get(i).toString());
                                signup_step2_ethinicity_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, ethinicity));
                                signup_step2_ethinicity_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        ethinicity_item = parent.getSelectedItem().toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            JSONArray smokeArr = dataObj.optJSONArray("smoke");
                            smoke.clear();
                            smoke.add("Select");
                            for (int i = 0; i < smokeArr.length(); i++) {
                                smoke.add(smokeArr.get(i).toString());
                                signup_step2_smoke_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, smoke));
                                signup_step2_smoke_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        smoke_item = parent.getSelectedItem().toString();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            JSONArray drinkArr = dataObj.optJSONArray("drink");
                            drink.clear();
                            drink.add("Select");
                            for (int i = 0; i < drinkArr.length(); i++) {
                                drink.add(drinkArr.get(i).toString());
                                signup_step2_drink_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, drink));
                                signup_step2_drink_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        drink_item = parent.getSelectedItem().toString();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }


                            JSONArray edu_levelArr = dataObj.optJSONArray("edu_level");
                            education_level.clear();
                            education_level.add("Select");
                            for (int i = 0; i < edu_levelArr.length(); i++) {
                                education_level.add(edu_levelArr.get(i).toString());
                                signup_step2_education_level_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, education_level));
                                signup_step2_education_level_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        education_item = parent.getSelectedItem().toString();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            JSONArray faithArr = dataObj.optJSONArray("faith");
                            faith_type.clear();
                            faith_type.add("Select");
                            for (int i = 0; i < faithArr.length(); i++) {
                                faith_type.add(faithArr.get(i).toString());
                                signup_step2_faith_type_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, faith_type));
                                signup_step2_faith_type_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        faith_item = parent.getSelectedItem().toString();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }


                            // Each height_chart entry is a two-element array, stored as a label
                            // for display and a value to send. The two lists are filled in step so
                            // that positions stay aligned.
                            JSONArray heightArr = dataObj.optJSONArray("height_chart");
                            height.clear();
                            height_selected_value.clear();
                            height.add("Select");
                            // Pairs with the "Select" label, so choosing the placeholder sends "0"
                            // as the height.
                            height_selected_value.add("0");
                            for (int i = 0; i < heightArr.length(); i++) {

                                String myString = heightArr.get(i).toString();
                                String[] split = myString.split(",");

                                // Removes brackets and quotes from the element's JSON text. For
                                // example, the element ["x\"y",12] becomes x\y,12, and the label
                                // is everything before the first comma, x\y.
                                String new_heightArr = heightArr.get(i).toString().replace("[", "").replace("\"", "").replace("]", "");
                                String f_val = new_heightArr.substring(0, new_heightArr.indexOf(","));
                                Log.d("First value::", f_val);

                                // The value is everything after the first comma in the raw text,
                                // minus the closing bracket: for ["x\"y",12] this gives 12. A
                                // label containing a comma would move this split.
                                String l_val = heightArr.get(i).toString().substring(heightArr.get(i).toString().indexOf(",") + 1, heightArr.get(i).toString().length());
                                l_val = l_val.replace("]", "");
                                Log.d("Lastvalue::", l_val);

                                f_val = f_val.replace("[", "").replace("\"", "").replace("]", "");
                                // org.json escapes a quote inside a string as \", and removing the
                                // quote leaves the backslash behind; this strips it, so x\y
                                // becomes xy.
                                f_val = f_val.replace("\\", "");

                                height.add(f_val.toString());
                                height_selected_value.add(l_val.toString());
                                signup_step2_height_spn.setAdapter(new ArrayAdapter(SignupActivityStepTwo.this, android.R.layout.simple_spinner_dropdown_item, height));
                                signup_step2_height_spn.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        Object item = parent.getItemAtPosition(position);

                                        String update_value = parent.getSelectedItem().toString();

                                        // Looks up the value by position in the parallel list
                                        // rather than using the selected label, so position 0
                                        // yields "0".
                                        height_item = height_selected_value.get(position);
                                        System.out.println("signup_height_item_sel_val::" + height_item);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                        } else if (requestType.equalsIgnoreCase(signUpFilterUpdateurl)) {

                            ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                            JSONObject mJsonObject = new JSONObject(response);
                            String success = mJsonObject.optString("success");
                            JSONObject dataObj = mJsonObject.optJSONObject("data");
                            // Continues only when data is a non-empty object; an empty object
                            // leaves the user on this screen with the popup already hidden.
                            if (dataObj.length() > 0) {

                                /*Facebook Log Registration Event*/
                                if (!isDebuggable) {
                                    //Not Debug
                                    logRegistrationEvent();
                                }


                                // Accounts registered through "facebook" go straight to QuickBlox
                                // registration. All others first log in to the server, and that
                                // login reply leads to QuickBlox. A null regFrom throws here and
                                // is swallowed by the outer catch.
                                if (regFrom.equalsIgnoreCase("facebook")) {

                                    QBRegister(email);

                                } else {

                                    login();
                                }
                            }

                        } else if (requestType.equalsIgnoreCase(login_url)) {

                            // These locals stay empty when parsing fails, and status decides below
                            // whether anything happens.
                            JSONObject mJsonObject = null;
                            String status = "", msg = "";

                            String beta_user = "", valid_email = "", user_zipcode = "";
                            // The local auth_token and user_id shadow the fields, so the values
                            // stored in preferences come from the response. updateChatIdApi still
                            // uses the fields taken from the Intent.
                            String auth_token = "";
                            String user_id = "";
                            String paid_user = "";
                            String gender = "";
                            String chat_id = "";
                            JSONObject userObj = null;
                            JSONObject userObject = new JSONObject();
                            try {
                                mJsonObject = new JSONObject(response);
                                status = mJsonObject.optString("status");
                                msg = mJsonObject.optString("msg");

                                if (status.equalsIgnoreCase("true")) {

                                    auth_token = mJsonObject.optString("auth_token");
                                    user_id = mJsonObject.optString("user_id");

                                    userObj = mJsonObject.optJSONObject("user");
                                    // A missing "user" object makes this throw a
                                    // NullPointerException, which escapes the inner JSONException
                                    // catch. The outer catch takes it, so nothing is stored and no
                                    // QuickBlox step runs.
                                    chat_id = userObj.optString("chat_id");
                                    user_zipcode = userObj.optString("zipcode");
                                    auth_token = mJsonObject.optString("auth_token");
                                    user_id = mJsonObject.optString("user_id");
                                    userObject = mJsonObject.optJSONObject("user");

                                    gender = userObject.optString("gender");
                                    paid_user = userObject.optString("paid_user");
                                    valid_email = userObject.optString("valid_email");

                                    LoginUserPojo loginUserPojo = new LoginUserPojo();
                                    loginUserPojo.setFirst_name(userObject.optString("first_name"));
                                    loginUserPojo.setLast_name(userObject.optString("last_name"));
                                    loginUserPojo.setId(userObject.optString("id"));
                                    loginUserPojo.setGender(userObject.optString("gender"));
                                    loginUserPojo.setEmail(userObject.optString("email"));
                                    loginUserPojo.setMobile(mJsonObject.optString("mobile"));
                                    loginUserPojo.setAge(userObject.optString("age"));
                                    loginUserPojo.setDob(userObject.optString("dob"));
                                    loginUserPojo.setAbout(userObject.optString("about"));
                                    loginUserPojo.setEducation(userObject.optString("education"));
                                    loginUserPojo.setValid_email(userObject.optString("valid_email"));
                                    loginUserPojo.setBeta_user(userObject.optString("beta_user"));
                                    loginUserPojo.setZipcode(userObject.optString("zipcode"));

                                    JSONObject userData = null;
                                    try {
                                        // userData is created before any put, so if a put throws,
                                        // the partial object is still stored below.
                                        userData = new JSONObject();
                                        userData.put("first_name", userObject.optString("first_name"));
                                        userData.put("last_name", userObject.optString("last_name"));
                                        userData.put("user_id", userObject.optString("user_id"));
                                        userData.put("gender", userObject.optString("gender"));
                                        userData.put("email", userObject.optString("email"));
                                        userData.put("mobile", userObject.optString("mobile"));
                                        userData.put("age", userObject.optString("age"));
                                        userData.put("dob", userObject.optString("dob"));
                                        userData.put("about", userObject.optString("about"));
                                        userData.put("education", userObject.optString("education"));
                                        userData.put("profile_complete", userObject.optString("profile_complete"));
                                        userData.put("age_from", userObject.optString("age_from"));
                                        userData.put("age_to", userObject.optString("age_to"));
                                        userData.put("distance", userObject.optString("distance"));
                                        userData.put("valid_email", userObject.optString("valid_email"));
                                        userData.put("beta_user", userObject.optString("beta_user"));
                                        userData.put("zipcode", userObject.optString("zipcode"));
                                        // profile_image is written only when the response holds an
                                        // image object, so the stored data may lack that key.
                                        JSONObject imageObj = userObject.optJSONObject("profile_image");

                                        if (imageObj != null) {
                                            String url = imageObj.optString("url");
                                            userData.put("profile_image", imageObj.optString("url"));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Saves the user profile as a JSON string and clears the
                                    // signed-out marker, so later screens treat the user as logged
                                    // in.
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_USER_DATA, userData.toString());
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED, "false");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, mContext.getResources().getString(R.string.popup_whoops), e.toString());
                            }

                            // An empty status (parse failure or no "status" key) ends handling
                            // here with no alert.
                            if (!status.isEmpty()) {


                                // Success needs both status "true" and a non-empty msg. A reply
                                // with status "true" and an empty msg falls through to the last
                                // else, which shows an alert with empty text.
                                if (status.equalsIgnoreCase("true") && !msg.isEmpty()) {

                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_AUTH_TOKEN, auth_token);
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_BETA_USER, beta_user);
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_ID, user_id);
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_GENDER, gender);
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, paid_user);
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_VALID_EMAIL, valid_email);
                                    // Resets the stored primary date id to an empty string for the
                                    // new session.
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, "");

                                    /* Quick Blox login if a chat id exists, otherwise register */
                                    if (chat_id != null && !"null".equals(chat_id) && !chat_id.isEmpty()) {
                                        QBUser newQBUser = new QBUser();
                                        newQBUser.setEmail(userObject.optString("email"));
                                        // Every QuickBlox user in this flow uses the shared
                                        // QuickBloxCustomClass.QBPassword rather than the account
                                        // password.
                                        newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                                        QBLogin(newQBUser, true);

                                    } else {
                                        // Uses the email from the response, not the Intent field;
                                        // the registration callback later logs in with whichever
                                        // email it was given.
                                        QBRegister(userObject.optString("email"));

                                    }

                                } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, mContext.getResources().getString(R.string.popup_whoops), msg);
                                } else {
                                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, mContext.getResources().getString(R.string.popup_whoops), msg);
                                }

                            }

                        }else if (requestType.equalsIgnoreCase(updateUserChatIdUrl)) {

                            // The last server step: a "success" of "true" closes the popup and
                            // opens the welcome screen; any other value leaves the popup showing.
                            JSONObject result;
                            try {
                                result = new JSONObject(response);

                                String success = result.optString("success");
                                if (success.equalsIgnoreCase("true")) {

                                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                                    Intent intentLogin = new Intent(mContext, WelcomeScreenActivity.class);

                                    // NEW_TASK with CLEAR_TASK removes the sign-up screens from
                                    // the back stack, so Back cannot return to them.
                                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intentLogin);
                                    SignupActivityStepTwo.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {

                // JSON-object replies are not used by this screen; they only close the popup.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                // The popup is hidden before the alert is shown, so a failed request never leaves
                // the spinner over the alert.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                // Volley error types are tested in order and the first match picks the alert text;
                // any other type shows the error's toString.
                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>", "NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                } else if (error instanceof NoConnectionError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                } else {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }

            }
        };
    }

    /**
     * Sends the "Registration" event through the AppEventsLogger created in onCreate; it is called
     * only from the filter-update branch.
     */
    public void logRegistrationEvent() {

        logger.logEvent("Registration");
    }


    /**
     * Starts a QuickBlox sign-up for the given email. The session, initialisation and HTTP
     * settings are prepared in that order on a new QuickBloxCustomClass before registerQBUser, and
     * its result returns through initQBCallBack under the name "QBRegister".
     */
    private void QBRegister(String email) {

        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        quickBloxCustomClass.manageSessionQuickBlox();
        quickBloxCustomClass.initializeQuickBlox();
        quickBloxCustomClass.manageHTTPRequestSetting();

        quickBloxCustomClass.registerQBUser("QBRegister", email);
    }

    /**
     * Logs in a QuickBlox user under the name "QBLogin". Pass true only when no earlier call in
     * this flow has prepared the session. Retries after register or auth errors pass false because
     * QBRegister already prepared it.
     */
    private void QBLogin(QBUser qbUser,boolean qbDirectLoginCall) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        if (qbDirectLoginCall) {
            // a direct login needs the QuickBlox session set up first
            quickBloxCustomClass.manageSessionQuickBlox();
            quickBloxCustomClass.initializeQuickBlox();
            quickBloxCustomClass.manageHTTPRequestSetting();
        }
        quickBloxCustomClass.loginQBUser("QBLogin", qbUser);
    }

    /**
     * Sends the QuickBlox user's id to the server as chat_id, together with the sign-up zip code.
     * The URL field is set before putDataVolley so that the reply is routed to the chat-id branch.
     */
    private void updateChatIdApi(QBUser qbUser, String zipcode) {

        // String.valueOf turns a null id into the text "null", which is then sent as the chat id.
        String chatId = String.valueOf(qbUser.getId());
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // Built from the user_id field taken from the Intent, not from the id returned by the
        // login reply.
        updateUserChatIdUrl = Config.base_url + "api/v1/users/" + user_id + ".json";
        HashMap<String, String> sendObj = new HashMap();

        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("user[chat_id]", chatId);
        sendObj.put("user[zipcode]", zipcode);


        mVolleyService.putDataVolley("updateChatIdApi", updateUserChatIdUrl, sendObj);
    }

    /**
     * Logs the user into QuickBlox chat on a new helper without session setup; its success lands
     * in the empty "QBLoginToChat" branch.
     */
    private void QBLoginToChat(QBUser qbUser) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        quickBloxCustomClass.loginToChat("QBLoginToChat", qbUser);
    }

    /**
     * Builds the shared QuickBlox handler. A successful register leads to login, errors lead to a
     * login retry or to the main screen, and an object result triggers the server chat-id update.
     */
    private void initQBCallBack() {
        mQBResultCallback = new IQuickBloxResult() {
            @Override
            public void notifySuccess(String requestName, QBUser qbuser) {

                // A null user is ignored, so a registration with no user object stops the flow
                // here.
                if ((qbuser != null)) {
                    if (requestName.equalsIgnoreCase("QBRegister")) {

                        // Copies the shared password onto the registered user, because login needs
                        // it and the returned user may not carry it.
                        qbuser.setPassword(QuickBloxCustomClass.QBPassword);

                        QBLogin(qbuser, false);


                    } else if (requestName.equalsIgnoreCase("QBLogin")) {


                    } else if (requestName.equalsIgnoreCase("QBLoginToChat")) {


                    }

                }

            }

            @Override
            public void notifyRegistrationError(String requestName, QBResponseException error, String email) {

                if (error != null) {

                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");

                    if (requestName.equalsIgnoreCase("QBRegister")) {

                        // Messages are matched by exact text, ignoring case. An "already taken"
                        // email or login means the account exists, so the flow logs in with the
                        // shared password instead of stopping.
                        if ((error.getMessage().equalsIgnoreCase("email has already been taken."))) {

                            String[] separated = email.split("@");
                            String loginName = separated[0];
                            QBUser newQBUser = new QBUser();
                            newQBUser.setEmail(email);
                            newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                            QBLogin(newQBUser, false);

                        } else if ((error.getMessage().equalsIgnoreCase("login has already been taken."))) {

                            String[] separated = email.split("@");
                            String loginName = separated[0];
                            QBUser newQBUser = new QBUser();
                            newQBUser.setEmail(email);
                            newQBUser.setPassword(QuickBloxCustomClass.QBPassword);

                            QBLogin(newQBUser, false);

                        }
                    } else if (requestName.equalsIgnoreCase("QBLogin")) {

                    } else if (requestName.equalsIgnoreCase("QBLoginToChat")) {

                    }
                }

            }

            @Override
            public void notifyError(String request, QBResponseException e) {

                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                // A user already in chat counts as done and is sent to MainActivity with the back
                // stack cleared. Other messages except the auth failure below end the flow with
                // the popup hidden.
                if ((e.getMessage().equalsIgnoreCase("You have already logged in chat"))) {
                    Intent intentLogin = new Intent(mContext, MainActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentLogin);
                    SignupActivityStepTwo.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else if ((e.getMessage().equalsIgnoreCase("Authentication failed, check user's ID and password"))) {
                    QBUser newQBUser = new QBUser();
                    // Retries with the email from the Intent and the shared password, without
                    // session setup. Each further authentication failure issues another login.
                    newQBUser.setEmail(email);
                    newQBUser.setPassword(QuickBloxCustomClass.QBPassword);

                    QBLogin(newQBUser, false);

                }
            }

            @Override
            public void notifySuccessObject(String request, Object obj) {

                // Sends the chat id of qbUserForUpdateChatId with the zip code passed in from the
                // first step; that reply leads to the welcome screen.
                updateChatIdApi(qbUserForUpdateChatId, signupZipCode);

            }
        };
    }

}
