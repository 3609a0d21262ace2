/*
 * Wraps QuickBlox setup, user sign-up, sign-in, chat login and user deletion, each reporting
 * asynchronously to the IQuickBloxResult passed to the constructor. The setup methods configure
 * the shared QBSettings and HTTP timeouts, and need to run before the user calls. On success,
 * loginQBUser stores the signed-in user in a static field of SignupActivityStepTwo and then chains
 * into loginToChat. The caller's tag comes back only if sign-in fails; chat results arrive under
 * "QBLoginToChat".
 */
package com.drameren.chivalryapp.classes;

import android.content.Context;
import android.os.Bundle;

import com.drameren.chivalryapp.activities.SignupActivityStepTwo;
import com.drameren.chivalryapp.interfaces.IQuickBloxResult;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBHttpConnectionConfig;
import com.quickblox.core.StoringMechanism;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * The QuickBlox steps shared by the screens. Results go to the IQuickBloxResult given to the
 * constructor, keyed by the tag each call is made with.
 */
public class QuickBloxCustomClass {

    static String APP_ID = "YOUR_QB_APP_ID";
    static String AUTH_KEY = "YOUR_QB_AUTH_KEY";
    static String AUTH_SECRET = "YOUR_QB_AUTH_SECRET";
    static String ACCOUNT_KEY = "YOUR_QB_ACCOUNT_KEY";
    /**
     * Milliseconds, used by manageHTTPRequestSetting for both the connect timeout and the read
     * timeout.
     */
    static int TIMEOUT = 30000;
    /**
     * The password given to every user that registerQBUser creates.
     */
    public static String QBPassword = "YOUR_QB_PASSWORD";

    private IQuickBloxResult mResultCallback;
    private Context mContext;

    public QuickBloxCustomClass(IQuickBloxResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void manageSessionQuickBlox() {
        // Unlike initializeQuickBlox, this path sets the storing mechanism and sets no account
        // key.
        QBSettings.getInstance().setStoringMehanism(StoringMechanism.UNSECURED);
        QBSettings.getInstance().init(mContext.getApplicationContext(), APP_ID, AUTH_KEY, AUTH_SECRET);
    }

    public void initializeQuickBlox() {
        QBSettings.getInstance().init(mContext.getApplicationContext(), APP_ID, AUTH_KEY, AUTH_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);
    }

    public void manageHTTPRequestSetting() {
        QBHttpConnectionConfig.setConnectTimeout(TIMEOUT);
        QBHttpConnectionConfig.setReadTimeout(TIMEOUT);
    }

    /** Signs up the chat user: login is the part of the email before "@". */
    public void registerQBUser(final String tag, final String email) {
        String[] login = email.split("@");
        QBUser qbUser = new QBUser(login[0], QBPassword);
        qbUser.setEmail(email);

        QBUsers.signUp(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                mResultCallback.notifySuccess(tag, user);
            }

            @Override
            public void onError(QBResponseException error) {
                // Registration errors go to a separate callback that also carries the email.
                mResultCallback.notifyRegistrationError(tag, error, email);
            }
        });
    }

    /** Signs in, keeps the signed-in user in SignupActivityStepTwo.qbUserForUpdateChatId, then logs into chat. */
    public void loginQBUser(final String tag, final QBUser qbUser) {
        QBUsers.signIn(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                // The password used to sign in is copied onto the returned user before the chat
                // login, which uses it.
                user.setPassword(qbUser.getPassword());
                SignupActivityStepTwo.qbUserForUpdateChatId = user;
                // The chat result is reported under the fixed tag "QBLoginToChat", not under the
                // caller's tag.
                loginToChat("QBLoginToChat", user);
            }

            @Override
            public void onError(QBResponseException error) {
                mResultCallback.notifyError(tag, error);
            }
        });
    }

    public void loginToChat(final String tag, QBUser qbUser) {
        QBChatService.getInstance().login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                mResultCallback.notifySuccessObject(tag, aVoid);
            }

            @Override
            public void onError(QBResponseException error) {
                mResultCallback.notifyError(tag, error);
            }
        });
    }

    public void deleteQBUser(final String tag, int qbUserId) {
        QBUsers.deleteUser(qbUserId).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                mResultCallback.notifySuccessObject(tag, aVoid);
            }

            @Override
            public void onError(QBResponseException error) {
                mResultCallback.notifyError(tag, error);
            }
        });
    }
}
