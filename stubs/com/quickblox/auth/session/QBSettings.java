// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.StoringMechanism;

public class QBSettings {

    private static final QBSettings instance = new QBSettings();
    private String applicationId, authKey, authSecret, accountKey;
    private StoringMechanism storingMechanism;

    public static QBSettings getInstance() {
        return instance;
    }

    public void init(Context context, String applicationId, String authKey, String authSecret) {
        this.applicationId = applicationId;
        this.authKey = authKey;
        this.authSecret = authSecret;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setStoringMehanism(StoringMechanism storingMechanism) {
        this.storingMechanism = storingMechanism;
    }
}
