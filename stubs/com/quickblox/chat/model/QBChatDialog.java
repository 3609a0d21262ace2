// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.chat.model;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.List;

public class QBChatDialog {

    private String dialogId, name;
    private QBDialogType type;
    private List<Integer> occupantIds = new ArrayList<>();
    private final List<QBChatDialogMessageListener> messageListeners = new ArrayList<>();

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupantIds;
    }

    public void setOccupantsIds(List<Integer> occupantIds) {
        this.occupantIds = occupantIds;
    }

    /** Sends over the chat connection (not stored in the history); needs the chat login. */
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (!QBChatService.getInstance().isLoggedIn()) {
            throw new SmackException.NotConnectedException();
        }
        if (message.getDialogId() == null) {
            message.setDialogId(dialogId);
        }
        QBChatService.getInstance().deliver(message);
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        messageListeners.add(listener);
        QBChatService.getInstance().listen(this);
    }

    public List<QBChatDialogMessageListener> getMessageListeners() {
        return messageListeners;
    }
}
