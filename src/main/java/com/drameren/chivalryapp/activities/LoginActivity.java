/*
 * Provides the login screen, which offers Facebook sign-in plus buttons that open email login, a
 * video screen and signup. onCreate initializes the Facebook SDK, binds the views and, on API 23
 * and above, checks for camera, location and storage permissions. It then either replays a cached
 * Facebook profile (when the FACEBOOKLOGEDIN preference is "true") or clears any Facebook session
 * and shows the real Facebook button. A Facebook profile is posted to the server by fbLogin
 * through VolleyService, and the shared mResultCallback picks the handler by comparing the
 * requester string with the URL fields stored before each request. A successful login stores
 * tokens and user data in preferences and sends the FCM token. It then opens SignupActivityStepOne
 * for a user with no chat id, or logs into QuickBlox and opens MainActivity in a cleared task.
 */
package com.drameren.chivalryapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.drameren.chivalryapp.utils.GPSTracker;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the email-login button, the video button and the signup link
 * all go through the single onClick switch on view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code matched in onActivityResult; on a match, all three permissions are checked
     * again before proceedAfterPermission runs.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private static final int STORAGE_PERMISSION_CODE = 123;
    private EditText edt_email, edt_password;
    private LoginButton btn_login_fb;
    private Button btn_login_fb_dummy;
    Button btn_login_email, btn_login_makes_different;
    CheckBox checkBox_remember;
    /**
     * Facebook access token: loaded from preferences in onCreate, replaced on a fresh Facebook
     * login, added to the login payload as "token" in fbLogin and written back to preferences
     * there.
     */
    private String fbToken;
    private String email;
    private String password;
    Context mContext;
    GPSTracker gps;
    /**
     * Request code passed to every requestPermissions call in callPermissionCheck and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private double latitude;
    private double longitude;
    private static final String FACEBOOK_EMAIL = "email";
    private CallbackManager callbackManager;
    /**
     * Shared progress dialog; showGifPopup is called with true before each request and with false
     * when a response or error arrives.
     */
    Dialog dialog;
    /**
     * Replaced by initVolleyCallback before every Volley request, so each new VolleyService
     * receives a freshly built callback.
     */
    IResult mResultCallback = null;
    IQuickBloxResult mQBResultCallback = null;
    VolleyService mVolleyService;
    /**
     * Preferences file "permissionStatus"; callPermissionCheck records there that a permission
     * request was made.
     */
    private SharedPreferences permissionStatus;
    private View view;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String storedUsername = "";
    String storedPassword = "";
    String loginSignedOut = "false";
    /**
     * Set only when the Facebook profile contains a "location" object; passed as the "location"
     * extra to SignupActivityStepOne and stays null otherwise.
     */
    private String location_name;
    private ImageView login_splash_iv;
    private LinearLayout login_no_account_ll;
    private TextView login_signup_tv, login_app_title_tv;
    /**
     * Set from the server's chat_id in notifySuccessJson; true sends the user to signup, false
     * goes on to the QuickBlox login.
     */
    boolean fbFirstTime;
    QuickBloxCustomClass quickBloxCustomClass;
    /**
     * The order matters: the permission checks address these entries directly by index 0, 1 and 2,
     * so adding or reordering entries changes those checks.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The request URLs double as requester keys; notifySuccess and notifySuccessJson compare the
     * requester against these fields to choose a handler, so each must be assigned before its
     * request is sent.
     */
    String fbLogin_url = "";
    String forgot_password_url = "";
    String send_fcm_token_url = "";
    /**
     * Static "true"/"false" string, so its value is shared by every instance of the activity; it
     * is mirrored in the FACEBOOKLOGEDIN preference.
     */
    static String isFBLoggedIn = "false";
    private String TAG = "LoginActivity";
    private String updateUserChatIdUrl="";
    /**
     * Gates the permission re-check in onPostResume.
     */
    private boolean sentToSettings = false;
    /**
     * FCM registration id read from the "fcmToken" preferences under "regId"; null when nothing is
     * stored.
     */
    private String firebaseRegId = "";

    /**
     * Sets up the window, the SDK, the views and the permissions, then decides between replaying a
     * saved Facebook login and showing a fresh Facebook button, and finally registers the Facebook
     * login callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the title and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The SDK is initialized before setContentView inflates the layout holding the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_login);
        mContext = this;
        dialog = new Dialog(mContext);

        // initViews must run before workArea, which sets the title font, and before
        // callPermissionCheck, which writes to permissionStatus; both rely on fields it assigns.
        initViews();

        // Greater than LOLLIPOP_MR1 means API 23 (M) or higher, where permissions are granted at
        // runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            callPermissionCheck();
        }

        // workArea also builds the broadcast receiver; it must exist before onResume registers it.
        workArea();

        fbToken = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.FACEBOOKTOKEN);
        isFBLoggedIn = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.FACEBOOKLOGEDIN);
        // Returning Facebook user: the real button is hidden, the placeholder button is shown, and
        // the cached Graph profile is posted to the server again without a new Facebook dialog.
        if (isFBLoggedIn.equalsIgnoreCase("true")) {
            btn_login_fb.setVisibility(View.GONE);
            btn_login_fb_dummy.setVisibility(View.VISIBLE);

            // Applies the same read-permission list set in initViews to the now hidden button.
            btn_login_fb.setReadPermissions(Arrays.asList(
                    "public_profile", "email", "user_birthday", "user_about_me",
                    "user_gender", "user_education_history", "user_work_history", "user_age_range", "user_address", "user_photos", "user_hometown",
                    "user_link", "user_location", "user_friends"));

            // Profile JSON cached at the Graph callback below; an empty or missing value skips the
            // automatic login while leaving the placeholder button showing.
            String fbData = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.FACEBOOKDATA);
            if (fbData != null && !fbData.isEmpty()) {
                try {
                    JSONObject fbDataObj = new JSONObject(fbData);

                    String mail = fbDataObj.optString("email");

                    // Uses the fbToken loaded from preferences just above, so the replayed request
                    // carries the last stored token.
                    fbLogin(fbDataObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Not logged in per preferences: ends any leftover Facebook session so the user starts
            // a clean login.
            LoginManager.getInstance().logOut();
            btn_login_fb.setVisibility(View.VISIBLE);
            btn_login_fb_dummy.setVisibility(View.GONE);
        }



        // Must be created in onCreate, because onActivityResult forwards every result to it and
        // the Facebook login result reaches the callback below only through that forwarding.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        btn_login_fb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Swaps in the placeholder button while the profile request runs; a failed request
                // swaps them back.
                btn_login_fb.setVisibility(View.GONE);
                btn_login_fb_dummy.setVisibility(View.VISIBLE);
                // Fetches the logged-in user's Graph profile with the fields set below;
                // onCompleted runs after executeAsync returns.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                Log.v("Main", response.toString());
                                // A null object means the Graph request gave no profile, so the
                                // session is dropped and the real Facebook button comes back.
                                if (object == null) {
                                    LoginManager.getInstance().logOut();
                                    btn_login_fb.setVisibility(View.VISIBLE);
                                    btn_login_fb_dummy.setVisibility(View.GONE);
                                    return;
                                }

                                email = object.optString("email");


                                // Caches the raw profile so a later launch can replay the server
                                // login from onCreate.
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.FACEBOOKDATA, object.toString());
                                fbLogin(object);

                            }
                        });
                // Assigned before executeAsync, so fbToken already holds the new token when
                // onCompleted calls fbLogin.
                fbToken = loginResult.getAccessToken().getToken();

                Bundle parameters = new Bundle();
                // Comma-separated Graph fields; picture.type(large) selects the large picture
                // size.
                parameters.putString("fields", "id, name, picture.type(large),gender, email, birthday, updated_time, age_range, link, location, about, address, education, work, locale, timezone, hometown, verified, photos");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error only log; the button visibility is left as it was before the
                // attempt.
                Log.e("fblogin", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("fblogin", exception.toString());
            }
        });


    }

    /**
     * Binds the views, stores the device id and attaches the click listeners; the Facebook button
     * gets its read permissions here because they must be set before it is pressed.
     */
    private void initViews() {
        // ANDROID_ID is stored under Config.DEVICE_ID so other requests can read it from
        // preferences.
        String androidDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.DEVICE_ID, androidDeviceId);
        Log.d("ANDROID_DEVICE_ID-->", androidDeviceId);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        checkBox_remember = (CheckBox) findViewById(R.id.checkBox_remember);
        btn_login_email = (Button) findViewById(R.id.btn_login_email);
        btn_login_fb = (LoginButton) findViewById(R.id.btn_login_fb);
        // Zero resource ids clear all four compound drawables on the Facebook button.
        btn_login_fb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        btn_login_fb_dummy = (Button) findViewById(R.id.btn_login_fb_dummy);
        btn_login_makes_different = (Button) findViewById(R.id.btn_login_makes_different);

        // Permissions the Facebook login dialog asks for when the button is pressed.
        btn_login_fb.setReadPermissions(Arrays.asList(
                "public_profile", "email", "user_birthday","user_about_me",
                "user_gender", "user_education_history", "user_work_history", "user_age_range", "user_address", "user_photos", "user_hometown",
                "user_link", "user_location", "user_friends"));

        // MODE_PRIVATE keeps this preferences file readable only by this app.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        btn_login_email.setOnClickListener(this);
        btn_login_makes_different.setOnClickListener(this);
        login_no_account_ll = (LinearLayout) findViewById(R.id.login_no_account_ll);
        login_signup_tv = (TextView) findViewById(R.id.login_signup_tv);
        // OR-ing the flag adds the underline while keeping the existing paint flags.
        login_signup_tv.setPaintFlags(login_signup_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        login_signup_tv.setOnClickListener(this);
        login_app_title_tv = (TextView) findViewById(R.id.login_app_title_tv);
        login_splash_iv = (ImageView) findViewById(R.id.login_splash_iv);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with REQUEST_WRITE_PERMISSION, only on API 23 and above
     * where runtime requests exist.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_PERMISSION);
        }
    }

    /**
     * Applies the asset font to the title and prepares the broadcast receiver.
     */
    private void workArea() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/lobster-regular.ttf");
        login_app_title_tv.setTypeface(face);
        // Only builds the receiver; it is registered in onResume and unregistered in onPause.
        registerFirebase();
    }

    /**
     * Enriches the Graph profile into the login payload, then posts it with a progress dialog; the
     * reply is handled in notifySuccessJson under fbLogin_url.
     */
    private void fbLogin(JSONObject response) {
        String first_name = "";
        String id = response.optString("id");
        String name = response.optString("name");
        if (name != null && !name.isEmpty()) {
            // First word of the display name, for example "Ana Maria Lopez" gives "Ana"; a
            // single-word name is kept whole.
            first_name = name.split(" ")[0];
        }
        String email = response.optString("email");
        String gender = response.optString("gender");

        // Only the location's name is kept, in the location_name field used later as a signup
        // extra.
        if (response.has("location")) {
            JSONObject locationObj = response.optJSONObject("location");
            String location_id = locationObj.optString("id");
            location_name = locationObj.optString("name");
        }

        // Adds the fields to the passed object itself, so the server receives the Graph profile
        // plus first_name, platform, provider and token; first_name is only added when a name was
        // present.
        try {
            if (name != null && !name.isEmpty())
                response.put("first_name", first_name);
            response.put("platform", Config.MOBILEAPP);
            response.put("provider", Config.PROVIDERFACEBOOK);
            response.put("token", fbToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.FACEBOOKTOKEN, fbToken);
        // Progress dialog shown here is hidden in notifySuccessJson or notifyError.
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
        // The callback is rebuilt before the VolleyService is created, since the service takes the
        // callback object current at construction.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);
        // Assigned before the request is sent so notifySuccessJson can match the requester to it.
        fbLogin_url = Config.login;
        mVolleyService.postDataVolleyJsonObj("FB Login", fbLogin_url, response);
    }

    /**
     * One receiver serves two actions: "registrationComplete" reloads the FCM id and
     * "pushNotification" shows the message extra in a toast.
     */
    private void registerFirebase() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // Reads the stored FCM registration id into firebaseRegId.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    // A missing "message" extra shows as "Push notification: null".
                    Toast.makeText(mContext, "Push notification: " + message, android.widget.Toast.LENGTH_LONG).show();

                }
            }
        };
    }

    /**
     * The same receiver is registered under two filters, one per action it handles.
     */
    @Override
    protected void onResume() {
        Log.e("DEBUG", "onResume of NotificationFragment");
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    public void onPause() {
        Log.e("DEBUG", "OnPause of NotificationFragment");
        // One unregister call removes the receiver from both filters registered in onResume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Mode 0 is MODE_PRIVATE; the result is only logged and kept in firebaseRegId.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = mContext.getSharedPreferences("fcmToken", 0);
        firebaseRegId = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + firebaseRegId);
    }

    /**
     * Builds the Volley result handler: plain string replies, errors, and JSON replies, each
     * chosen by comparing the requester with the stored URL fields.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON success" + response);

                // Null or empty bodies are ignored entirely.
                if ((response != null) && (!response.isEmpty())) {
                    // Matches the URL stored by forgotPassword; the reply is parsed for its status
                    // and message.
                    if (requester.equalsIgnoreCase(forgot_password_url)) {
                        JSONObject mJsonObject;
                        String status = "";
                        String msg = "";
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("status");
                            msg = mJsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For this request the server marks success with the status string "200".
                        if (!status.isEmpty() && status.equalsIgnoreCase("200")) {
                            if (!msg.isEmpty()) {

                            }
                        }
                    } else if (requester.equalsIgnoreCase(send_fcm_token_url)) {
                        // Reply to sendFCMToken; only its status field is read.
                        JSONObject mJsonObject;
                        String status = "";
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!status.isEmpty()) {

                        }
                    }

                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                // The progress dialog is hidden first so it never stays up over the error alert.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Log.d(TAG, "Volley requester00 " + requester);
                Log.d(TAG, "Volley JSON error That didn't work!");
                if (error instanceof ServerError) {

                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                }

                else if (error instanceof TimeoutError) {

                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                }
                else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>","NetworkError.......");
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Internet Connection");
                }
                else if (error instanceof NoConnectionError) {

                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Connection with Server");
                }
                else {
                    // Any other error type shows its toString text in the alert.
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", error.toString());
                }
            }

            // Handles JSON replies; only the Facebook login request is dispatched here.
            @Override
            public void notifySuccessJson(String requester, JSONObject response) {
                // Case-insensitive match against the URL stored in fbLogin_url.
                if (requester.equalsIgnoreCase(fbLogin_url)) {
                    JSONObject mJsonObject;
                    Log.d("fb_response::", "received");

                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");

                    String status = "", msg = "", beta_user = "", valid_email = "", auth_token = "", gender = "", user_id = "", paid_user = "";
                    JSONObject userDataObject = new JSONObject();
                    JSONObject userObject = new JSONObject();

                    mJsonObject = response;
                    status = mJsonObject.optString("status");
                    msg = mJsonObject.optString("msg");
                    // Success is the status string "true"; the login flag is persisted so the next
                    // launch replays the login.
                    if (status.equalsIgnoreCase("true")) {
                        isFBLoggedIn = "true";
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.FACEBOOKLOGEDIN, isFBLoggedIn);
                        JSONObject userObj=mJsonObject.optJSONObject("user");
                        String chat_id=userObj.optString("chat_id");
                        // optString returns the text "null" for a JSON null, so "", "null" and a
                        // missing key all mean no chat account yet and set fbFirstTime to true.
                        if(chat_id!=null&&!chat_id.isEmpty()&&!chat_id.equals("null")){
                            fbFirstTime=false;
                        }else{
                            fbFirstTime=true;
                        }
                        String zipCode=userObj.optString("zipcode");
                        // auth_token and user_id come from the top level of the reply, the rest
                        // from its "user" object.
                        auth_token = mJsonObject.optString("auth_token");
                        user_id = mJsonObject.optString("user_id");
                        userObject = mJsonObject.optJSONObject("user");
                        gender = userObject.optString("gender");
                        paid_user = userObject.optString("paid_user");
                        valid_email = userObject.optString("valid_email");
                        beta_user = userObject.optString("beta_user");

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

                        // Flattened copy of the user profile stored as one JSON string under
                        // SHARED_LOGIN_USER_DATA for other screens to read.
                        JSONObject userData = new JSONObject();
                        try {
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
                            userData.put("paid_user", userObject.optString("paid_user"));
                            userData.put("zipcode",userObject.optString("zipcode"));
                            userData.put("beta_user", userObject.optString("beta_user"));
                            userData.put("zipcode", userObject.optString("zipcode"));

                            // profile_image is nested; only its "url" is kept, and only when the
                            // object exists.
                            JSONObject imageObj = userObject.optJSONObject("profile_image");
                            if (imageObj != null) {
                                String url = imageObj.optString("url");
                                userData.put("profile_image", imageObj.optString("url"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_USER_DATA, userData.toString());

                        // Clears the signed-out marker since the user has just logged in.
                        ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED, "false");

                    } else {
                        // Failure path: hides progress and shows the local alert, whose close
                        // button also logs out of Facebook and restores the real button.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                        showAlertPopup(mContext, "Whoops!", msg);

                    }
                    // Second stage, run after the first: with status "true" the tokens are saved
                    // only when msg is non-empty; "true" with an empty msg falls to the last
                    // branch and shows an alert.
                    if (!status.isEmpty()) {
                        if (status.equalsIgnoreCase("true") && !msg.isEmpty()) {

                            // Auth token, user id, gender and account flags are stored as separate
                            // preferences.
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_AUTH_TOKEN, auth_token);
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_ID, user_id);
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_GENDER, gender);
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_BETA_USER, beta_user);
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, paid_user);
                            ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_VALID_EMAIL, valid_email);


                            // The FCM id is read fresh from preferences here rather than relying
                            // on the receiver having filled firebaseRegId.
                            final SharedPreferences pref = mContext.getSharedPreferences("fcmToken", 0);
                            firebaseRegId = pref.getString("regId", null);
                            sendFCMToken(firebaseRegId, auth_token);

                            // A first-time Facebook user goes to signup with the server ids and
                            // email; a known user is logged into QuickBlox with the shared
                            // password.
                            if (fbFirstTime) {
                                Intent intentLogin = new Intent(mContext, SignupActivityStepOne.class);
                                intentLogin.putExtra("user_id", user_id);
                                intentLogin.putExtra("auth_token", auth_token);
                                intentLogin.putExtra("email", userObject.optString("email"));
                                intentLogin.putExtra("gender", gender);
                                intentLogin.putExtra("reg_from", "facebook");
                                // location_name is null when the profile had no location.
                                intentLogin.putExtra("location", location_name);
                                startActivity(intentLogin);
                                LoginActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                // direct=true makes QBLogin run the session, initialization and
                                // HTTP setup before logging in; success leads to MainActivity via
                                // notifySuccessObject.
                                QBUser newQBUser=new QBUser();
                                newQBUser.setEmail(userObject.optString("email"));
                                newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                                QBLogin(newQBUser,true);
                            }


                        } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {

                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);

                        } else {

                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);

                        }
                    }
                }
            }
        };
    }

    /**
     * Full-screen alert with a transparent window; it cannot be cancelled, so the user must press
     * close or OK.
     */
    private void showAlertPopup(Context mContext, String title, String description) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.alert_popup_window);
        dialog.setCancelable(false);

        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);

        final TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setText(description);

        ImageView popup_close_iv = (ImageView) dialog.findViewById(R.id.popup_close_iv);
        popup_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing also ends the Facebook session and shows the real button again so the
                // user can retry.
                LoginManager.getInstance().logOut();
                btn_login_fb.setVisibility(View.VISIBLE);
                btn_login_fb_dummy.setVisibility(View.GONE);
            }
        });

        final EditText text = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);

        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Case-insensitive exact match on the expired-password message sends the user to
                // ForgetPasswordActivity and logs out of Facebook.
                if (description.equalsIgnoreCase("It looks like your password has expired. Create a new one?")) {
                    Intent intentLogin = new Intent(mContext, ForgetPasswordActivity.class);
                    startActivity(intentLogin);
                    LoginManager.getInstance().logOut();
                    btn_login_fb.setVisibility(View.VISIBLE);
                    btn_login_fb_dummy.setVisibility(View.GONE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Transparent window background lets only the layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Each target bounces its button (not the signup link) and opens the next screen with the
     * slide transition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_email:
                Animation bounceAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                btn_login_email.startAnimation(bounceAnimation);
                Intent intentLogin = new Intent(mContext, LoginEmailActivity.class);
                startActivity(intentLogin);
                // overridePendingTransition after startActivity sets the animation for that
                // transition.
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                break;

            case R.id.btn_login_makes_different:
                Animation bounceAnimationn = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                btn_login_makes_different.startAnimation(bounceAnimationn);
                Intent intentVideo = new Intent(mContext, VideoActivity.class);
                startActivity(intentVideo);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                break;

            case R.id.login_signup_tv:
                Intent intentSignup = new Intent(mContext, SignUpActivity.class);
                startActivity(intentSignup);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

                break;
        }
    }

    /**
     * Sends the FCM token by GET with auth_token, platform and fcm_token in the query string; the
     * full URL is also the requester key.
     */
    private void sendFCMToken(String fcmToken, String authToken) {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, LoginActivity.this);
        // The URL is built and stored before the call so notifySuccess can match it.
        send_fcm_token_url = Config.send_fcm_token + "?auth_token=" + authToken + "&platform=" + Config.MOBILEAPP + "&fcm_token=" + fcmToken;
        mVolleyService.getDataVolley("Send FCM token", send_fcm_token_url);
    }

    /**
     * Posts the email as a form field; the reply is matched in notifySuccess by
     * forgot_password_url.
     */
    private void forgotPassword(String email) {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, LoginActivity.this);
        forgot_password_url = Config.forgot_password;
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("email", email);
        // Request label "Forgot Password" is passed alongside the URL and the form map.
        mVolleyService.postDataVolley("Forgot Password", forgot_password_url, sendObj);
    }

    /**
     * Shows an email prompt with cancel and OK; OK sends the password-reset request only for a
     * non-empty address that passes isValidEmail, otherwise it shows a toast.
     */
    public String showPopup(Context mContext, String title, String description) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.popup_window);
        dialog.setCancelable(false);

        TextView title_tv = (TextView) dialog.findViewById(R.id.popup_title_tv);
        title_tv.setText(title);

        TextView description_tv = (TextView) dialog.findViewById(R.id.popup_description_tv);
        description_tv.setText(description);

        final EditText puNo = (EditText) dialog.findViewById(R.id.popup_value_et);
        description_tv.setText(description);

        Button cancelBtn = (Button) dialog.findViewById(R.id.popup_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) dialog.findViewById(R.id.popup_ok_btn);
        final String puNumber = puNo.getText().toString().trim();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before every check, so whitespace-only input counts as empty.
                if (!puNo.getText().toString().trim().isEmpty() && puNo.getText().toString().trim() != null) {
                    boolean isValid = ProjectUtility.getUtilityInstance().isValidEmail(puNo.getText().toString().trim());
                    if (isValid) {
                        // Reset is sent before the dialog closes; a format failure keeps the
                        // dialog open.
                        forgotPassword(puNo.getText().toString().trim());
                        dialog.dismiss();
                    } else {
                        android.widget.Toast.makeText(mContext, "Please Enter Valid Email", android.widget.Toast.LENGTH_SHORT).show();
                    }
                } else {
                    android.widget.Toast.makeText(mContext, "Please Enter Email", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        return puNumber;
    }

    /**
     * When all three permissions are held the flag is saved at once; otherwise it shows an
     * explanation dialog if any permission warrants one, or requests all three directly.
     */
    private void callPermissionCheck() {
        if (ActivityCompat.checkSelfPermission((Activity) mContext, permissionsRequired[0])
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Activity) mContext, permissionsRequired[1])
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission((Activity) mContext, permissionsRequired[2])
                == PackageManager.PERMISSION_GRANTED) {
            // Writes the permission flag at once; no request is made.
            proceedAfterPermission();
        } else {
            // True when the user has denied at least one permission before, so the explanation
            // dialog is shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permissionsRequired[2])) {

                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Drameren Say's");
                builder.setMessage("This app needs Camera, Location and Storage permissions.");
                builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        //Request permission
                        ActivityCompat.requestPermissions((Activity) mContext,
                                permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                // Not cancelable: only Allow, which requests, or Deny, which just closes,
                // dismisses it.
                builder.setCancelable(false);
                builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions((Activity) mContext,
                        permissionsRequired,
                        PERMISSION_CALLBACK_CONSTANT);
            }
            // Records that a request was made, keyed by the camera permission name at index 0.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.apply();
        }
    }

    /**
     * Handles only PERMISSION_CALLBACK_CONSTANT; the flag is written only when every result is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT:
                // stays false when no results are delivered
                boolean allgranted = false;
                // Each granted entry sets true and the first denial breaks with false; for results
                // [GRANTED, DENIED, GRANTED] the loop stops at index 1 with false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allgranted = false;
                        break;
                    }
                    allgranted = true;
                }

                // Partial grants leave the marsh_permission flag unwritten.
                if (allgranted) {
                    proceedAfterPermission();
                }

                break;
        }
    }

    /**
     * Every result goes to the Facebook callback manager first, so the login dialog's result
     * reaches the FacebookCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the settings screen, all three permissions must be granted.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }

    /**
     * Saves marsh_permission = true in the SHARED_MARSHMALLOW_PERMISSION preferences; this flag is
     * the method's only effect.
     */
    private void proceedAfterPermission() {
        //We've got the permission, now we can proceed further
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(Config.SHARED_MARSHMALLOW_PERMISSION, MODE_PRIVATE);
        SharedPreferences.Editor appLaunchStatusEditor = sharedPreferences.edit();
        appLaunchStatusEditor.putBoolean("marsh_permission", true);
        appLaunchStatusEditor.apply();
    }

    /**
     * When sentToSettings is set, any one of the three permissions being granted is enough to save
     * the flag.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // sentToSettings starts false and no other method in this class sets it.
        if (sentToSettings) {
            if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }

        }

    }

    /**
     * Runs session, initialization and HTTP setup, then registers the email; the result arrives
     * under "QBRegister" in mQBResultCallback.
     */
    private void QBRegister(String email){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        // The three setup calls run in the same order as in QBLogin's direct branch.
        quickBloxCustomClass.manageSessionQuickBlox();
        quickBloxCustomClass.initializeQuickBlox();
        quickBloxCustomClass.manageHTTPRequestSetting();
        quickBloxCustomClass.registerQBUser("QBRegister",email);
    }

    /**
     * direct=false skips setup; the callers using false run after QBRegister, which has already
     * done it.
     */
    private void QBLogin(QBUser qbUser,boolean direct){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        // The Facebook login path calls with true, since no QuickBlox setup has run before it.
        if(direct){
            quickBloxCustomClass.manageSessionQuickBlox();
            quickBloxCustomClass.initializeQuickBlox();
            quickBloxCustomClass.manageHTTPRequestSetting();
        }
        quickBloxCustomClass.loginQBUser("QBLogin",qbUser);

    }

    /**
     * Chat login only, with no setup; results come back under "QBLoginToChat".
     */
    private void QBLoginToChat(QBUser qbUser){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initQBCallBack();
        quickBloxCustomClass = new QuickBloxCustomClass(mQBResultCallback, mContext);
        quickBloxCustomClass.loginToChat("QBLoginToChat",qbUser);

    }

    /**
     * PUTs the chat id and zipcode as form fields to the user's resource, with auth_token and
     * platform alongside.
     */
    private void updateChatIdApi(String chatId, String userId, String auth_token,String zipcode){
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        // For userId "42" the URL is base_url + "api/v1/users/42.json"; it is stored before the
        // request like the other requester keys.
        updateUserChatIdUrl=Config.base_url+"api/v1/users/"+userId+".json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("user[chat_id]", chatId);
        sendObj.put("user[zipcode]", zipcode);
        mVolleyService.putDataVolley("updateChatIdApi", updateUserChatIdUrl, sendObj);
    }

    /**
     * Builds the QuickBlox handler: registration chains into login, "already taken" errors fall
     * back to login, and an object success or an already-in-chat error opens MainActivity.
     */
    private void initQBCallBack(){
        mQBResultCallback=new IQuickBloxResult() {
            @Override
            public void notifySuccess(String requester, QBUser qbUser) {
                // After a successful registration the returned user gets the shared password and
                // logs in without repeating setup.
                if(qbUser!=null){
                    if(requester.equalsIgnoreCase("QBRegister")){
                        qbUser.setPassword(QuickBloxCustomClass.QBPassword);
                        QBLogin(qbUser,false);
                    } else if(requester.equalsIgnoreCase("QBLogin")){
                    } else if(requester.equalsIgnoreCase("QBLoginToChat")){
                    }
                }
            }

            @Override
            public void notifyRegistrationError(String requester, QBResponseException error, String emailOrName) {
                if(error!=null){
                    ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                    if(requester.equalsIgnoreCase("QBRegister")){
                        // A taken email or login means the account exists, so it logs in with the
                        // supplied email and the shared password instead of failing.
                        if(error.getMessage().equalsIgnoreCase("email has already been taken.")){
                            QBUser newQBUser=new QBUser();
                            newQBUser.setEmail(emailOrName);
                            newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                            QBLogin(newQBUser,false);
                        } else if(error.getMessage().equalsIgnoreCase("login has already been taken.")){
                            QBUser newQBUser=new QBUser();
                            newQBUser.setEmail(emailOrName);
                            newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                            QBLogin(newQBUser,false);
                        }
                    } else if(requester.equalsIgnoreCase("QBLogin")){
                    } else if(requester.equalsIgnoreCase("QBLoginToChat")){
                    }
                }

            }

            @Override
            public void notifyError(String requester, QBResponseException error) {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                // An already-open chat session counts as logged in; MainActivity opens in a new
                // task that clears this screen from the back stack.
                if(error.getMessage().equalsIgnoreCase("You have already logged in chat")) {
                    Intent intentLogin = new Intent(mContext, MainActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentLogin);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            }

            // Any object result hides the progress dialog and opens MainActivity, with the flags
            // removing the login screen from the back stack.
            @Override
            public void notifySuccessObject(String requester, Object object) {
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "");
                Intent intentLogin = new Intent(mContext, MainActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLogin);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        };
    }


}
