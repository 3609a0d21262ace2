// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.users;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The user accounts of the chat service, kept in memory by id. */
public class QBUsers {

    /**
     * Accounts live only in this process's memory, so they vanish when the app process ends,
     * unlike QuickBlox, which keeps them on its server; ids are handed out by counting up from 1.
     */
    private static final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private static int lastId = 0;

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<>(new Performer.Task<QBUser>() {
            @Override
            public QBUser run() throws QBResponseException {
                if (user.getEmail() != null && find(null, user.getEmail()) != null) {
                    throw new QBResponseException("email has already been taken.");
                }
                if (user.getLogin() != null && find(user.getLogin(), null) != null) {
                    throw new QBResponseException("login has already been taken.");
                }
                QBUser stored = copy(user);
                stored.setId(++lastId);
                stored.setPassword(user.getPassword());
                users.put(stored.getId(), stored);
                return copy(stored);
            }
        });
    }

    /** Signs in by login, or by email when no login is given, and opens the session. */
    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<>(new Performer.Task<QBUser>() {
            @Override
            public QBUser run() throws QBResponseException {
                QBUser stored = user.getLogin() != null ? find(user.getLogin(), null) : find(null, user.getEmail());
                if (stored == null) {
                    throw new QBResponseException("Unauthorized");
                }
                if (!stored.getPassword().equals(user.getPassword())) {
                    throw new QBResponseException("Authentication failed, check user's ID and password");
                }
                QBSessionManager.getInstance().setSessionParameters(
                        new QBSessionManager.QBSessionParameters(stored.getId(), stored.getLogin(), stored.getPassword()));
                return copy(stored);
            }
        });
    }

    public static Performer<ArrayList<QBUser>> getUsersByEmails(final Collection<String> emails, final QBPagedRequestBuilder builder) {
        return new Performer<>(new Performer.Task<ArrayList<QBUser>>() {
            @Override
            public ArrayList<QBUser> run() {
                ArrayList<QBUser> found = new ArrayList<>();
                for (QBUser stored : users.values()) {
                    for (String email : emails) {
                        if (email.equalsIgnoreCase(stored.getEmail())) {
                            found.add(copy(stored));
                        }
                    }
                }
                int from = Math.min(found.size(), (builder.getPage() - 1) * builder.getPerPage());
                return new ArrayList<>(found.subList(from, Math.min(found.size(), from + builder.getPerPage())));
            }
        });
    }

    /** Only the signed-in user can delete itself; the session and its chat login end with it. */
    public static Performer<Void> deleteUser(final int userId) {
        return new Performer<>(new Performer.Task<Void>() {
            @Override
            public Void run() throws QBResponseException {
                QBSessionManager.QBSessionParameters session = QBSessionManager.getInstance().getSessionParameters();
                if (!users.containsKey(userId)) {
                    throw new QBResponseException("Entity you are looking for was not found.");
                }
                if (session == null || session.getUserId() != userId) {
                    throw new QBResponseException("Forbidden. Need user.");
                }
                users.remove(userId);
                QBSessionManager.getInstance().setSessionParameters(null);
                QBChatService.getInstance().endLogin(userId);
                return null;
            }
        });
    }

    private static QBUser find(String login, String email) {
        for (QBUser stored : users.values()) {
            if ((login != null && login.equalsIgnoreCase(stored.getLogin())) || (email != null && email.equalsIgnoreCase(stored.getEmail()))) {
                return stored;
            }
        }
        return null;
    }

    /** The stored account with this id, for the chat login's password check. */
    public static QBUser getStoredUser(int id) {
        return users.get(id);
    }

    private static QBUser copy(QBUser user) {
        QBUser copy = new QBUser(user.getLogin(), null);
        if (user.getId() != null) {
            copy.setId(user.getId());
        }
        copy.setEmail(user.getEmail());
        return copy;
    }
}
