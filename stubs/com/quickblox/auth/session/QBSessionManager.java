// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.auth.session;

/** Holds the signed-in user of this device; QBUsers sets it on sign in and clears it on delete. */
public class QBSessionManager {

    private static final QBSessionManager instance = new QBSessionManager();
    private QBSessionParameters sessionParameters;

    public static QBSessionManager getInstance() {
        return instance;
    }

    public QBSessionParameters getSessionParameters() {
        return sessionParameters;
    }

    public void setSessionParameters(QBSessionParameters sessionParameters) {
        this.sessionParameters = sessionParameters;
    }

    public static class QBSessionParameters {

        private final int userId;
        private final String userLogin, userPassword;

        public QBSessionParameters(int userId, String userLogin, String userPassword) {
            this.userId = userId;
            this.userLogin = userLogin;
            this.userPassword = userPassword;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserLogin() {
            return userLogin;
        }

        public String getUserPassword() {
            return userPassword;
        }
    }
}
