/*
 * Signs a user in with an email and password, then links the account to the QuickBlox chat
 * service. login checks the form and posts the credentials through VolleyService. The IResult
 * built in initVolleyCallback receives the responses and picks a branch by comparing the request
 * type with login_url, forgot_password_url or updateUserChatIdUrl. A successful login stores the
 * profile, token and flags in preferences, sends the push token, runs the QuickBlox setup chain in
 * callQuickBloxMethods and opens MainActivity. The appLoggedIn flag links login to onPause, which
 * logs out of chat unless a login request is pending, and workArea reads the saved credentials
 * back to prefill the form.
 */
package com.drameren.chivalryapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drameren.chivalryapp.R;
import com.drameren.chivalryapp.classes.QuickBloxCustomClass;
import com.drameren.chivalryapp.interfaces.IResult;
import com.drameren.chivalryapp.models.LoginUserPojo;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.GPSTracker;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.appevents.AppEventsLogger;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBHttpConnectionConfig;
import com.quickblox.core.StoringMechanism;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the login, sign-up and forgot-password views that initViews wires
 * up.
 */
public class LoginEmailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Assigned only in chatService; loginToChat, checkChatLogin and the chat-login paths read it,
     * so it stays null until callQuickBloxMethods has reached chatService, and chatLogout checks
     * for that null.
     */
    public QBChatService qbChatService;
    /**
     * Built in registerQBUser from the typed email; loginQBUserAllCondition and loginToChatReg
     * dereference it, so they depend on registerQBUser having run first.
     */
    QBUser qbUser;
    private RelativeLayout mainLayout_rl;
    private double latitude, longitude;
    private GPSTracker gps;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code sent with the storage permission request in requestPermission, so a result
     * handler can tell that reply apart.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * These QuickBlox settings are static, so they are shared by every instance;
     * callQuickBloxMethods assigns them before initializeQuickBlox and manageHTTPRequestSetting
     * read them, so calling those two on their own would use whatever the fields last held.
     */
    static String APP_ID = "";
    static String AUTH_KEY = "";
    static String AUTH_SECRET = "";
    static String ACCOUNT_KEY = "";
    static int TIMEOUT = 0;
    static String QBPassword = "";

    /**
     * Replaced on each initVolleyCallback call and handed to the VolleyService built right after
     * it, so each request gets a fresh listener.
     */
    IResult mResultCallback = null;
    private Context mContext;
    /**
     * login_url is both the target of the login post and the key notifySuccess matches to
     * recognise a login reply; storedUsername and storedPassword hold the remembered credentials
     * read in workArea, and loginSignedOut holds the preference text "true" or "false".
     */
    String login_url = "", storedUsername = "", storedPassword = "", loginSignedOut = "false";
    String forgot_password_url = "";
    VolleyService mVolleyService;
    AppCompatEditText login_email_et, login_password_et;
    private String email, password;
    AppCompatButton login_btn;
    AppCompatTextView login_signup_tv, login_forgot_password;
    AppCompatCheckBox login_remember_me_cb;
    private String TAG = "LoginActivity";
    Dialog dialog;
    String quickBloxUsersListUrl = "";
    /**
     * Holds the last chat-id update URL, which notifySuccess compares with the request type to
     * hide the loading popup for that call.
     */
    private String updateUserChatIdUrl = "";
    private String send_fcm_token_url = "";
    private int first = 0;
    /**
     * App events logger created in onCreate and used by logRetainedUserEvent.
     */
    private AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);
        // Must be set before initViews, because initViews builds the loading Dialog from this
        // context.
        mContext = this;
        logger = AppEventsLogger.newLogger(this);
        // initViews has to come before workArea, since workArea writes into the edit texts and the
        // checkbox that initViews looks up.
        initViews();
        workArea();
    }

    /**
     * Runs the QuickBlox setup in a fixed order: it chooses the credentials, initialises and
     * configures the SDK, signs the user up or in, and builds the chat service. checkChatLogin
     * reads qbChatService, so chatService must run before it; the results of checkSignIn and
     * checkChatLogin are not kept.
     */
    private void callQuickBloxMethods(String userId, String auth_token, String chat_id, String zipcode) {
        ApplicationInfo appInfo = getApplicationContext().getApplicationInfo();
        // A debuggable build has FLAG_DEBUGGABLE set in its application flags, so a nonzero AND
        // result picks the debug credential set and a zero result picks the release set.
        final boolean isDebuggable =  (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if(isDebuggable){
            APP_ID = "YOUR_QB_DEBUG_APP_ID";
            AUTH_KEY = "YOUR_QB_DEBUG_AUTH_KEY";
            AUTH_SECRET = "YOUR_QB_DEBUG_AUTH_SECRET";
        }else {
            APP_ID = "YOUR_QB_APP_ID";
            AUTH_KEY = "YOUR_QB_AUTH_KEY";
            AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
        }
        ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";
        // 30000 ms gives the 30-second connect and read limit that manageHTTPRequestSetting
        // applies.
        TIMEOUT = 30000;
        QBPassword = "YOUR_QB_PASSWORD";
        // The init, session and HTTP steps only configure the SDK; registerQBUser makes the first
        // network call and hands its result to callbacks through performAsync.
        initializeQuickBlox();
        manageSessionQuickBlox();
        manageHTTPRequestSetting();
        registerQBUser(userId, auth_token, chat_id, zipcode);
        chatService();
        checkSignIn();
        checkChatLogin();
    }

    private void initializeQuickBlox() {
        // Registers the app id and keys with the SDK singleton, then the account key; both read
        // the static fields set in callQuickBloxMethods.
        QBSettings.getInstance().init(getApplicationContext(), APP_ID, AUTH_KEY, AUTH_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);
    }

    private void manageSessionQuickBlox() {
        // Sets the session storing mechanism, then repeats the init with the same static
        // credentials that initializeQuickBlox used.
        QBSettings.getInstance().setStoringMehanism(StoringMechanism.UNSECURED);
        QBSettings.getInstance().init(getApplicationContext(), APP_ID, AUTH_KEY, AUTH_SECRET);
    }

    private void manageHTTPRequestSetting() {
        // Both the connect and the read timeout take TIMEOUT, which is 30000 once
        // callQuickBloxMethods has set it.
        QBHttpConnectionConfig.setConnectTimeout(TIMEOUT);
        QBHttpConnectionConfig.setReadTimeout(TIMEOUT);
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.30.30.1", 3128));
    }

    /**
     * Registers the device push token with the backend as a GET with query parameters; for
     * example, auth token t1 and push token abc give
     * send_fcm_token?auth_token=t1&platform=<MOBILEAPP>&fcm_token=abc. The token comes from the
     * regId preference, and when that is null, string concatenation writes the text null into the
     * URL.
     */
    private void sendFCMToken(String fcmToken, String authToken) {
        // initVolleyCallback must run first, because the VolleyService receives mResultCallback
        // when it is constructed.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);
        send_fcm_token_url = Config.send_fcm_token +"?auth_token"+ "=" + authToken + "&platform" + "=" + Config.MOBILEAPP
                + "&fcm_token" + "=" + fcmToken;
        mVolleyService.getDataVolley("Send FCM token", send_fcm_token_url);
    }

    /**
     * Asks QuickBlox for users whose email matches the typed address, taking the first page of at
     * most 50; both callbacks are empty, so the result is not used.
     */
    private void retrieveQBUsersByEmails() {
        QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
        pagedRequestBuilder.setPage(1);
        pagedRequestBuilder.setPerPage(50);

        ArrayList<String> usersEmails = new ArrayList<>();
        usersEmails.add(login_email_et.getText().toString());

        QBUsers.getUsersByEmails(usersEmails, pagedRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    private void registerQBUser(final String userId, final String auth_token, final String chatId, final String zipcode) {
        String[] login = login_email_et.getText().toString().split("@");
        String value = login[0];
        qbUser = new QBUser(value, QuickBloxCustomClass.QBPassword);
        qbUser.setEmail(login_email_et.getText().toString());

        QBUsers.signUp(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                loginQBUser(qbUser, userId, auth_token, chatId, zipcode);
            }

            @Override
            public void onError(QBResponseException error) {
                // Messages are compared ignoring case, and these two texts are the ones that fall
                // back to sign-in.
                if (error.getMessage().equalsIgnoreCase("email has already been taken.")) {
                    // The new QBUser carries only an email and a password, so this sign-in goes by
                    // email rather than by the derived login name.
                    QBUser newQBUser = new QBUser();
                    newQBUser.setEmail(login_email_et.getText().toString());
                    newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                    loginQBUser(newQBUser, userId, auth_token, chatId, zipcode);
                } else if (error.getMessage().equalsIgnoreCase("login has already been taken.")) {
                    QBUser newQBUser = new QBUser();
                    newQBUser.setEmail(login_email_et.getText().toString());
                    newQBUser.setPassword(QuickBloxCustomClass.QBPassword);
                    loginQBUser(newQBUser, userId, auth_token, chatId, zipcode);
                }
            }
        });
    }

    /**
     * Signs the given user in over REST, then logs it into chat. The sign-in result supplies the
     * QuickBlox id. That id is copied onto qbUser because the chat login needs it, and it is also
     * sent to the backend when the backend had no chat id yet.
     */
    private void loginQBUser(final QBUser qbUser, final String userId, final String auth_token, final String chatId, final String zipcode) {
        QBUsers.signIn(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                // Covers a chat id that came back either empty or as the text null in the login
                // response; a user who already has a chat id skips the backend update.
                if (chatId.equalsIgnoreCase("null") || chatId.isEmpty()) {
                    updateChatIdApi(String.valueOf(user.getId()), userId, auth_token, zipcode);
                }
                // Copies the id onto the caller's object. After a fresh sign-up that object is the
                // field qbUser, so later methods that test qbUser.getId() find it set.
                qbUser.setId(user.getId());
                loginToChat(qbUser);
            }

            @Override
            public void onError(QBResponseException error) {
            }
        });
    }

    /**
     * True when the session manager holds session parameters, meaning a REST session exists.
     */
    private boolean checkSignIn() {
        return QBSessionManager.getInstance().getSessionParameters() != null;
    }

    /**
     * Requires chatService to have run, since it reads qbChatService directly.
     */
    private boolean checkChatLogin() {
        return qbChatService.isLoggedIn();
    }

    /**
     * Configures the chat service: SDK debug logging, a 10000 ms packet reply timeout, a socket
     * timeout of 60, keep-alive and TLS. setConfigurationBuilder is called before getInstance and
     * before the listener is registered.
     */
    private void chatService() {
        QBChatService.setDebugEnabled(true);
        QBChatService.setDefaultPacketReplyTimeout(10000);
        QBChatService.ConfigurationBuilder chatServiceConfigurationBuilder = new QBChatService.ConfigurationBuilder();
        chatServiceConfigurationBuilder.setSocketTimeout(60);
        chatServiceConfigurationBuilder.setKeepAlive(true);
        chatServiceConfigurationBuilder.setUseTls(true);
        QBChatService.setConfigurationBuilder(chatServiceConfigurationBuilder);
        qbChatService = QBChatService.getInstance();
        // Registers connectionListener, so connection events from this chat instance reach it.
        qbChatService.addConnectionListener(connectionListener);
    }

    /**
     * Fills in the id and password of qbUser when it has no id. With no session, it looks the user
     * up by the typed email, then takes the first match's id and the shared QuickBlox password.
     * With a session, it copies the id and password from the session parameters. The lookup branch
     * finishes in a callback, so there the id is set only after this method has returned.
     */
    private void loginQBUserAllCondition() {
        if (qbUser.getId() == null) {
            if ((QBSessionManager.getInstance().getSessionParameters() == null) || (QBSessionManager.getInstance().getSessionParameters().equals(null))) {
                QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
                pagedRequestBuilder.setPage(1);
                pagedRequestBuilder.setPerPage(50);
                ArrayList<String> usersEmails = new ArrayList<>();
                usersEmails.add(login_email_et.getText().toString());

                QBUsers.getUsersByEmails(usersEmails, pagedRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle) {
                        // Takes the id of the first match; the password applied is the shared
                        // QuickBlox password, not the one the user typed.
                        int qbUserId = qbUsers.get(0).getId();
                        String[] login = login_email_et.getText().toString().split("@");
                        String userLogin = login[0];
                        String qbUserPassword = QuickBloxCustomClass.QBPassword;
                        qbUser.setId(qbUserId);
                        qbUser.setPassword(qbUserPassword);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                    }
                });
            } else {
                // The session parameters already hold the user id and password, so this branch
                // needs no network lookup.
                int qbUserId = QBSessionManager.getInstance().getSessionParameters().getUserId();
                String qbUserLogin = QBSessionManager.getInstance().getSessionParameters().getUserLogin();
                String qbUserPassword = QBSessionManager.getInstance().getSessionParameters().getUserPassword();
                qbUser.setId(qbUserId);
                qbUser.setPassword(qbUserPassword);
            }
        }
    }

    /**
     * Recovers the id the same way as loginQBUserAllCondition and then logs into chat on every
     * branch. When qbUser already has an id, it logs in only if the chat service reports that it
     * is not logged in, so a repeat call does not start a second login.
     */
    private void loginToChatReg() {
        if (qbUser.getId() == null) {
            if ((QBSessionManager.getInstance().getSessionParameters() == null) || (QBSessionManager.getInstance().getSessionParameters().equals(null))) {
                QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
                pagedRequestBuilder.setPage(1);
                pagedRequestBuilder.setPerPage(50);
                ArrayList<String> usersEmails = new ArrayList<>();
                usersEmails.add(login_email_et.getText().toString());
                QBUsers.getUsersByEmails(usersEmails, pagedRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle) {
                        int qbUserId = qbUsers.get(0).getId();
                        String[] login = login_email_et.getText().toString().split("@");
                        String userLogin = login[0];
                        String qbUserPassword = QuickBloxCustomClass.QBPassword;
                        qbUser.setId(qbUserId);
                        qbUser.setPassword(qbUserPassword);

                        // The chat login runs inside the lookup callback, because only there has
                        // qbUser received its id.
                        qbChatService.login(qbUser, new QBEntityCallback() {
                            @Override
                            public void onSuccess(Object o, Bundle bundle) {

                            }

                            @Override
                            public void onError(QBResponseException e) {

                            }
                        });
                    }

                    @Override
                    public void onError(QBResponseException e) {

                    }
                });
            } else {
                // The session parameters already carry the id and password from the REST session,
                // so the chat login can start at once.
                int qbUserId = QBSessionManager.getInstance().getSessionParameters().getUserId();
                String qbUserLogin = QBSessionManager.getInstance().getSessionParameters().getUserLogin();
                String qbUserPassword = QBSessionManager.getInstance().getSessionParameters().getUserPassword();
                qbUser.setId(qbUserId);
                qbUser.setPassword(qbUserPassword);
                qbChatService.login(qbUser, new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object o, Bundle bundle) {

                    }

                    @Override
                    public void onError(QBResponseException e) {

                    }
                });
            }
        } else {
            // Skips the chat login when the service already reports a logged-in session.
            if (!qbChatService.isLoggedIn()) {
                qbChatService.login(qbUser, new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object o, Bundle bundle) {

                    }

                    @Override
                    public void onError(QBResponseException error) {

                    }
                });
            }
        }
    }

    /**
     * Receives XMPP connection events once chatService registers it; every handler is empty, so
     * connection changes leave this activity unchanged.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {

        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {

        }

        @Override
        public void connectionClosed() {

        }

        @Override
        public void connectionClosedOnError(final Exception error) {

        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionSuccessful() {

        }

        @Override
        public void reconnectionFailed(Exception error) {

        }
    };

    /**
     * Logs out of chat only when the service exists and reports a login. destroy runs only after a
     * successful logout, so a failed logout leaves the instance in place. onPause calls this.
     */
    public void chatLogout(){
        if (qbChatService != null) {
            boolean isLoggedIn = qbChatService.isLoggedIn();
            if (isLoggedIn) {
                qbChatService.logout(new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object o, Bundle bundle) {
                        // Tears down the chat singleton once logout has succeeded.
                        qbChatService.destroy();
                    }

                    @Override
                    public void onError(QBResponseException errors) {

                    }
                });
            }
        }
    }

    private void createDialog() {
        // Reads the user's own id from the session parameters, so it needs an active REST session
        // to run.
        int qbUserId = QBSessionManager.getInstance().getSessionParameters().getUserId();
        DialogUtils.buildPrivateDialog(qbUserId);
    }

    private void dialogNotifyOccupants() {

    }

    /**
     * Builds a chat message whose only field set is the given dialog's id.
     */
    private QBChatMessage buildSystemMessageAboutCreatingGroupDialog(QBChatDialog dialog) {
        QBChatMessage qbChatMessage = new QBChatMessage();
        qbChatMessage.setDialogId(dialog.getDialogId());

        return qbChatMessage;
    }

    /**
     * Logs the given user into chat; the user must carry the QuickBlox id that loginQBUser copied
     * onto it.
     */
    private void loginToChat(QBUser qbUser) {
        qbChatService.login(qbUser, new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException error) {
            }
        });
    }

    /**
     * Shows the loading popup, then sends a GET tagged "Date List" to quickBloxUsersListUrl with a
     * fresh callback.
     */
    public void callGetQuickBloxUsersApi() {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        mVolleyService.getDataVolley("Date List", quickBloxUsersListUrl);
    }

    /**
     * Runtime permission requests exist from API 23 (M) onward; on older versions nothing is
     * requested here.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }

    /**
     * Looks up the form views and sends clicks on login, sign-up and forgot-password to onClick.
     */
    private void initViews() {
        // This dialog is the one passed to showGifPopup for each loading indicator on this screen.
        dialog = new Dialog(mContext);
        login_email_et = (AppCompatEditText) findViewById(R.id.login_email_et);
        login_password_et = (AppCompatEditText) findViewById(R.id.login_password_et);
        login_remember_me_cb = (AppCompatCheckBox) findViewById(R.id.login_remember_me_cb);
        login_forgot_password = (AppCompatTextView) findViewById(R.id.login_forgot_password);
        login_btn = (AppCompatButton) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        login_signup_tv = (AppCompatTextView) findViewById(R.id.login_signup_tv);
        // ORs the underline flag into the existing paint flags, so the flags already set are kept.
        login_signup_tv.setPaintFlags(login_signup_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        login_signup_tv.setOnClickListener(this);
        login_forgot_password.setOnClickListener(this);
    }

    /**
     * Prefills the form from saved credentials. The stored JSON holds username and password. If
     * the user signed out without remember me, the fields are cleared and the box is unchecked;
     * otherwise both fields are filled and the box is checked. For example, signed-out "true" with
     * remember-me "false" clears the form, while signed-out "true" with remember-me "true" fills
     * it.
     */
    private void workArea() {
        String loginCredendials = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_CREDENTIALS);
        loginSignedOut = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED);
        String rememberMeClicked = ProjectUtility.getUtilityInstance().getPreference(mContext, Config.SHARED_REMEMBER_ME_CLICKED);
        if (!loginCredendials.equalsIgnoreCase("") && (loginCredendials != null)) {
            try {
                JSONObject loginCredObj = new JSONObject(loginCredendials);
                // JSON data
                storedUsername = loginCredObj.optString("username");
                storedPassword = loginCredObj.optString("password");
                // Both flags are preference text written in notifySuccess, compared ignoring case.
                if (loginSignedOut.equalsIgnoreCase("true") && rememberMeClicked.equalsIgnoreCase("false")) {
                    login_email_et.setText("");
                    login_password_et.setText("");
                    login_remember_me_cb.setChecked(false);
                } else if (SplashActivity.appLaunching) {
                    login_email_et.setText(storedUsername);
                    login_password_et.setText(storedPassword);
                    login_remember_me_cb.setChecked(true);
                } else {
                    login_email_et.setText(storedUsername);
                    login_password_et.setText(storedPassword);
                    login_remember_me_cb.setChecked(true);
                }
                // Clears the launch flag, so later visits in the same process are not treated as
                // an app launch.
                SplashActivity.appLaunching = false;
                Log.d("Login Cred", storedUsername);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the QuickBlox id to the backend in a PUT, as user[chat_id] together with the zipcode;
     * for example, userId 42 gives base_url + api/v1/users/42.json. The URL is kept in
     * updateUserChatIdUrl so notifySuccess can recognise the reply and hide the loading popup.
     */
    private void updateChatIdApi(String chatId, String userId, String auth_token, String zipcode) {
        ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "");
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
        updateUserChatIdUrl = Config.base_url + "api/v1/users/" + userId + ".json";
        HashMap<String, String> sendObj = new HashMap<>();
        sendObj.put("auth_token", auth_token);
        sendObj.put("platform", Config.MOBILEAPP);
        sendObj.put("user[chat_id]", chatId);
        sendObj.put("user[zipcode]", zipcode);
        mVolleyService.putDataVolley("updateChatIdApi", updateUserChatIdUrl, sendObj);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_signup_tv:
                Intent signupIntent = new Intent(mContext, SignUpActivity.class);
                // CLEAR_TOP together with NEW_TASK clears any activities above an existing
                // instance of the target before showing it.
                signupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signupIntent);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                break;
            case R.id.login_forgot_password:
                Intent fgtPwdIntent = new Intent(mContext, ForgetPasswordActivity.class);
                fgtPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fgtPwdIntent);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                break;
            default:
                break;
        }
    }

    private void login() {
        email = login_email_et.getText().toString().trim();
        password = login_password_et.getText().toString().trim();
        if (email.trim().equals("")) {
            login_email_et.setError("Please fill email Address");
        } else if (!(email.contains("@") && email.contains("."))) {
            login_email_et.setError("Please fill valid email Address");
        } else if (password.trim().equals("")) {
            login_password_et.setError("Please fill password");
        } else {
            ProjectUtility.getUtilityInstance().showGifPopup(mContext, true, dialog, "hi");
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, this);
            login_url = Config.login;
            HashMap<String, String> sendObj = new HashMap<>();
            sendObj.put("user[email]", login_email_et.getText().toString());
            sendObj.put("user[password]", login_password_et.getText().toString());
            sendObj.put("platform", Config.MOBILEAPP);
            sendObj.put("ios", Config.IOS);
            sendObj.put("android", Config.ANDROID);
            sendObj.put("app_platform", Config.APP_PLATFORM);
            // Logs only the parameter names, so the password value does not go into the log.
            Log.d(TAG, "sendObj:: "+sendObj.keySet());
            mVolleyService.postDataVolley("Login", login_url, sendObj);
            // Marks a login as pending so that onPause leaves the chat session alone;
            // notifySuccess resets the flag once the login succeeds.
            appLoggedIn = true;
        }
    }

    private boolean appLoggedIn;

    /**
     * Builds the listener that VolleyService calls for each request made from this screen. The
     * response is routed by comparing requestType with the stored URLs, so a request whose URL
     * matches none of them is not handled in notifySuccess.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON success");
                // A null or empty response skips every branch, so the loading popup stays up.
                if (response != null && !response.isEmpty()) {
                    if (requestType.equalsIgnoreCase(login_url)) {
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                        String status = "", msg = "", beta_user = "", valid_email = "", auth_token = "", zipcode = "", chat_id = "",
                                gender = "", user_id = "", paid_user = "";
                        JSONObject mJsonObject = new JSONObject();
                        JSONObject userObject = new JSONObject();
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("status");
                            msg = mJsonObject.optString("msg");
                            // The status is compared as text and "true" means success; the same
                            // status and msg are checked again after parsing, and that second
                            // check drives the navigation.
                            if (status.equalsIgnoreCase("true")) {    // success
                                auth_token = mJsonObject.optString("auth_token");
                                user_id = mJsonObject.optString("user_id");
                                JSONObject userObj = mJsonObject.optJSONObject("user");
                                chat_id = userObj.optString("chat_id");
                                zipcode = userObj.optString("zipcode");
                                auth_token = mJsonObject.optString("auth_token");
                                user_id = mJsonObject.optString("user_id");
                                userObject = mJsonObject.optJSONObject("user");
                                gender = userObject.optString("gender");
                                paid_user = userObject.optString("paid_user");
                                valid_email = userObject.optString("valid_email");
                                beta_user = userObject.optString("beta_user");
                                String app_login_count = userObject.optString("app_login_count ");
                                // The retained-user event is logged only in non-debuggable builds,
                                // and only when the count equals 2.
                                ApplicationInfo appInfo = mContext.getApplicationInfo();
                                final boolean isDebuggable =  (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
                                if (!isDebuggable) {
                                    if(app_login_count.equalsIgnoreCase("2"))
                                        logRetainedUserEvent();
                                }
                                LoginUserPojo loginUserPojo = new LoginUserPojo();
                                loginUserPojo.setFirst_name(userObject.optString("first_name"));
                                loginUserPojo.setLast_name(userObject.optString("last_name"));
                                loginUserPojo.setId(userObject.optString("id"));
                                loginUserPojo.setGender(userObject.optString("gender"));
                                loginUserPojo.setEmail(userObject.optString("email"));
                                // mobile is read from the top level of the response, while the
                                // other fields come from the nested user object.
                                loginUserPojo.setMobile(mJsonObject.optString("mobile"));
                                loginUserPojo.setAge(userObject.optString("age"));
                                loginUserPojo.setDob(userObject.optString("dob"));
                                loginUserPojo.setAbout(userObject.optString("about"));
                                loginUserPojo.setEducation(userObject.optString("education"));
                                loginUserPojo.setValid_email(userObject.optString("valid_email"));
                                loginUserPojo.setBeta_user(userObject.optString("beta_user"));
                                loginUserPojo.setZipcode(userObject.optString("zipcode"));
                                // userData is the profile copy saved as SHARED_LOGIN_USER_DATA;
                                // profile_image is added only when the response has an image
                                // object, and it holds that object's url.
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
                                    userData.put("beta_user", userObject.optString("beta_user"));
                                    userData.put("zipcode", userObject.optString("zipcode"));
                                    JSONObject imageObj = userObject.optJSONObject("profile_image");
                                    if (imageObj != null) {
                                        String url = imageObj.optString("url");
                                        userData.put("profile_image", imageObj.optString("url"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_USER_DATA, userData.toString());
                                // Writing signed-out "false" means the next workArea run fills the
                                // form again if credentials were saved.
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_SIGNEDOUT_CLICKED, "false");
                            } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {  // fail
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                            } else {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Error", e.toString());
                        }
                        // Second pass on the parsed status. Navigation happens only for status
                        // true with a non-empty message. Any other non-empty status shows msg in a
                        // Whoops! alert. An empty status, as left by a parse failure, adds
                        // nothing.
                        if (!status.isEmpty()) {
                            if (status.equalsIgnoreCase("true") && !msg.isEmpty()) {
                                String username = login_email_et.getText().toString().trim();
                                String password = login_password_et.getText().toString().trim();
                                // With remember me checked, the username and password are saved as
                                // JSON for workArea. When it is unchecked, only the flag is
                                // written, so credentials saved earlier stay stored while workArea
                                // clears the form after a sign-out.
                                if (login_remember_me_cb.isChecked()) {
                                    JSONObject credentialsObj = new JSONObject();
                                    try {
                                        credentialsObj.put("username", username);
                                        credentialsObj.put("password", password);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_LOGIN_CREDENTIALS, credentialsObj.toString());
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_REMEMBER_ME_CLICKED, "true");
                                } else {
                                    ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_REMEMBER_ME_CLICKED, "false");
                                    if (storedUsername.isEmpty() && !storedPassword.isEmpty()) {
                                    }
                                }

                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_AUTH_TOKEN, auth_token);
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_ID, user_id);
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_USER_GENDER, gender);
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_BETA_USER, beta_user);
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PAID_USER, paid_user);
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_VALID_EMAIL, valid_email);
                                // Resets the primary date id to empty for the new session.
                                ProjectUtility.getUtilityInstance().setPreference(mContext, Config.SHARED_PRIMARY_DATE_ID, "");
                                // Mode 0 is MODE_PRIVATE; when regId is missing, getString returns
                                // null and that null is passed to sendFCMToken.
                                SharedPreferences pref = mContext.getSharedPreferences("fcmToken", 0); // 0 - for private mode
                                String firebaseRegId = pref.getString("regId", null);
                                sendFCMToken(firebaseRegId, auth_token);
                                // Reset before MainActivity starts, so the onPause that follows
                                // runs chatLogout.
                                appLoggedIn = false;
                                // The QuickBlox setup starts before MainActivity opens; its
                                // sign-up, sign-in and chat login finish later in their callbacks.
                                callQuickBloxMethods(user_id, auth_token, chat_id, zipcode);
                                Intent intentLogin = new Intent(mContext, MainActivity.class);
                                startActivity(intentLogin);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else if (status.equalsIgnoreCase("400") && !msg.isEmpty()) {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                            } else {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                            }
                        }
                    } else if (requestType.equalsIgnoreCase(forgot_password_url)) {
                        // Forgot-password replies use the key message rather than msg, and status
                        // 200 counts as success.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                        String status = "", msg = "";
                        JSONObject mJsonObject = new JSONObject();
                        try {
                            mJsonObject = new JSONObject(response);
                            status = mJsonObject.optString("status");
                            msg = mJsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", msg);
                        }
                        if (!status.isEmpty()) {
                            if (status.equalsIgnoreCase("200") && !msg.isEmpty()) {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Success", msg);
                            } else {
                                ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Warning", msg);
                            }
                        }
                    } else if (requestType.equalsIgnoreCase(updateUserChatIdUrl)) {
                        // For the chat-id update, this branch only hides the popup and does not
                        // read the body.
                        ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                    }
                }
            }

            @Override
            public void notifySuccessJson(String requestType, JSONObject response) {
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Hides the loading popup, then picks a message by the Volley error class, testing
                // ServerError, TimeoutError, NetworkError and NoConnectionError in that order. The
                // first instanceof match wins, and any other error is shown by its toString.
                ProjectUtility.getUtilityInstance().showGifPopup(mContext, false, dialog, "hi");
                Log.d(TAG, "Volley requester00 " + requestType);
                Log.d(TAG, "Volley JSON error That didn't work!");
                if (error instanceof ServerError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "No Response from Server");
                } else if (error instanceof TimeoutError) {
                    ProjectUtility.getUtilityInstance().showAlertPopup(mContext, "Whoops!", "Delay from Server");
                } else if (error instanceof NetworkError) {
                    Log.d("NetworkError>>>>>>>>>",NetworkError.class.getSimpleName()+".......");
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
     * Logs the RetainedUser app event through the logger created in onCreate.
     */
    public void logRetainedUserEvent(){
        logger.logEvent("RetainedUser");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While a login request is pending, the chat session is kept; otherwise chatLogout runs,
        // and it does nothing unless the chat service exists and is logged in.
        if (!appLoggedIn)
            chatLogout();
    }
}
