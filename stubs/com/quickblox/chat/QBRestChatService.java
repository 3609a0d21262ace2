// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.chat;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The stored dialogs and their message history, kept in memory. */
public class QBRestChatService {

    /**
     * Dialogs and their histories live only in these static maps of this process, so they end with
     * it and no other device sees them, unlike the QuickBlox server that the real service calls.
     */
    static final Map<String, QBChatDialog> dialogs = new HashMap<>();
    private static final Map<String, List<QBChatMessage>> messages = new HashMap<>();
    private static int lastId = 0;

    /**
     * The signed-in user joins the occupants. A private dialog between the same occupants is
     * created once and returned again afterwards.
     */
    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new Performer<>(new Performer.Task<QBChatDialog>() {
            @Override
            public QBChatDialog run() {
                ArrayList<Integer> occupants = new ArrayList<>(dialog.getOccupants());
                QBSessionManager.QBSessionParameters session = QBSessionManager.getInstance().getSessionParameters();
                if (session != null && !occupants.contains(session.getUserId())) {
                    occupants.add(session.getUserId());
                }
                for (QBChatDialog stored : dialogs.values()) {
                    if (dialog.getType() == QBDialogType.PRIVATE && stored.getType() == QBDialogType.PRIVATE
                            && new HashSet<>(stored.getOccupants()).equals(new HashSet<>(occupants))) {
                        return copy(stored);
                    }
                }
                QBChatDialog stored = new QBChatDialog(String.format("%024x", ++lastId));
                stored.setName(dialog.getName());
                stored.setType(dialog.getType());
                stored.setOccupantsIds(occupants);
                dialogs.put(stored.getDialogId(), stored);
                messages.put(stored.getDialogId(), new ArrayList<QBChatMessage>());
                return copy(stored);
            }
        });
    }

    public static Performer<QBChatDialog> getChatDialogById(final String dialogId) {
        return new Performer<>(new Performer.Task<QBChatDialog>() {
            @Override
            public QBChatDialog run() throws QBResponseException {
                return copy(find(dialogId));
            }
        });
    }

    /** The dialog's history, oldest first, at most the builder's limit. */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog, final QBMessageGetBuilder builder) {
        return new Performer<>(new Performer.Task<ArrayList<QBChatMessage>>() {
            @Override
            public ArrayList<QBChatMessage> run() throws QBResponseException {
                List<QBChatMessage> history = messages.get(find(dialog.getDialogId()).getDialogId());
                // Only the builder's limit is applied, always counted from the oldest message,
                // while the real request also honours the builder's skip, sort and filter
                // settings.
                return new ArrayList<>(history.subList(0, Math.min(history.size(), builder.getLimit())));
            }
        });
    }

    /** Stores the message with an id and a send date (seconds); with sendToDialog it is delivered too. */
    public static Performer<QBChatMessage> createMessage(final QBChatMessage message, final boolean sendToDialog) {
        return new Performer<>(new Performer.Task<QBChatMessage>() {
            @Override
            public QBChatMessage run() throws QBResponseException {
                find(message.getDialogId());
                QBSessionManager.QBSessionParameters session = QBSessionManager.getInstance().getSessionParameters();
                if (message.getSenderId() == null && session != null) {
                    message.setSenderId(session.getUserId());
                }
                message.setId(String.format("%024x", ++lastId));
                if (message.getDateSent() == 0) {
                    message.setDateSent(System.currentTimeMillis() / 1000);
                }
                messages.get(message.getDialogId()).add(message);
                if (sendToDialog) {
                    QBChatService.getInstance().deliver(message);
                }
                return message;
            }
        });
    }

    public static Performer<Void> markMessagesAsRead(final String dialogId, final StringifyArrayList<String> messageIds) {
        return new Performer<>(new Performer.Task<Void>() {
            @Override
            public Void run() throws QBResponseException {
                // Only checks that the dialog exists and records no read state, whereas the real
                // call marks the given messages as read on the server.
                find(dialogId);
                return null;
            }
        });
    }

    private static QBChatDialog find(String dialogId) throws QBResponseException {
        QBChatDialog stored = dialogs.get(dialogId);
        if (stored == null) {
            throw new QBResponseException("Resource not found");
        }
        return stored;
    }

    private static QBChatDialog copy(QBChatDialog stored) {
        QBChatDialog copy = new QBChatDialog(stored.getDialogId());
        copy.setName(stored.getName());
        copy.setType(stored.getType());
        copy.setOccupantsIds(new ArrayList<>(stored.getOccupants()));
        return copy;
    }
}
