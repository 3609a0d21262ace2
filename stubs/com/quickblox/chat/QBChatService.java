// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.chat;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.Performer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This device's chat connection: one user at a time is logged in. A message sent to a dialog
 * reaches this device's listeners when the logged-in user is another occupant of that dialog.
 * There is no XMPP connection object, so connection listeners get null for it.
 */
public class QBChatService {

    private static QBChatService instance;
    private static ConfigurationBuilder configurationBuilder;
    private static boolean debugEnabled;
    private static int defaultPacketReplyTimeout;

    private final List<ConnectionListener> connectionListeners = new ArrayList<>();
    private final Map<String, QBChatDialog> listeningDialogs = new HashMap<>();
    private QBIncomingMessagesManager incomingMessagesManager;
    private Integer userId;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setDefaultPacketReplyTimeout(int timeout) {
        defaultPacketReplyTimeout = timeout;
    }

    public static void setConfigurationBuilder(ConfigurationBuilder builder) {
        configurationBuilder = builder;
    }

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public boolean isLoggedIn() {
        return userId != null;
    }

    public QBIncomingMessagesManager getIncomingMessagesManager() {
        return incomingMessagesManager;
    }

    public void login(final QBUser user, QBEntityCallback<Void> callback) {
        new Performer<>(new Performer.Task<Void>() {
            @Override
            public Void run() throws QBResponseException {
                if (userId != null) {
                    throw new QBResponseException("You have already logged in chat");
                }
                QBUser stored = user.getId() == null ? null : QBUsers.getStoredUser(user.getId());
                if (stored == null || !stored.getPassword().equals(user.getPassword())) {
                    throw new QBResponseException("Unauthorized");
                }
                userId = stored.getId();
                incomingMessagesManager = new QBIncomingMessagesManager();
                for (ConnectionListener listener : new ArrayList<>(connectionListeners)) {
                    listener.connected(null);
                    listener.authenticated(null, false);
                }
                return null;
            }
        }).performAsync(callback);
    }

    public void logout(QBEntityCallback<Void> callback) {
        new Performer<>(new Performer.Task<Void>() {
            @Override
            public Void run() {
                endLogin(userId);
                return null;
            }
        }).performAsync(callback);
    }

    public void destroy() {
        connectionListeners.clear();
        listeningDialogs.clear();
    }

    /** Ends the chat login of this user, if it is the one logged in (logout, user deleted). */
    public void endLogin(Integer id) {
        if (userId != null && userId.equals(id)) {
            userId = null;
            incomingMessagesManager = null;
            for (ConnectionListener listener : new ArrayList<>(connectionListeners)) {
                listener.connectionClosed();
            }
        }
    }

    /** A dialog object whose message listeners receive that dialog's messages from now on. */
    public void listen(QBChatDialog dialog) {
        listeningDialogs.put(dialog.getDialogId(), dialog);
    }

    /** Hands a sent message to this device's listeners if it is for the logged-in user. */
    public void deliver(final QBChatMessage message) {
        if (message.getSenderId() == null) {
            message.setSenderId(userId);
        }
        QBChatDialog dialog = QBRestChatService.dialogs.get(message.getDialogId());
        if (userId == null || userId.equals(message.getSenderId()) || dialog == null || !dialog.getOccupants().contains(userId)) {
            return;
        }
        final List<QBChatDialogMessageListener> listeners = new ArrayList<>(incomingMessagesManager.listeners);
        QBChatDialog listening = listeningDialogs.get(message.getDialogId());
        if (listening != null) {
            listeners.addAll(listening.getMessageListeners());
        }
        Performer.post(new Runnable() {
            @Override
            public void run() {
                for (QBChatDialogMessageListener listener : listeners) {
                    listener.processMessage(message.getDialogId(), message, message.getSenderId());
                }
            }
        });
    }

    public static class ConfigurationBuilder {

        private int socketTimeout;
        private boolean keepAlive, useTls;

        public ConfigurationBuilder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public ConfigurationBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public ConfigurationBuilder setUseTls(boolean useTls) {
            this.useTls = useTls;
            return this;
        }
    }
}
