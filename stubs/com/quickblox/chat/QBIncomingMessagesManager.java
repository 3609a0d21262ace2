// Replacement of the QuickBlox SDK for this project (the SDK is not served here): an in-process
// chat service written from the app's calls, with only the members the app uses.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;

import java.util.ArrayList;
import java.util.List;

/** Listeners for the messages of every dialog of the logged-in user. */
public class QBIncomingMessagesManager {

    final List<QBChatDialogMessageListener> listeners = new ArrayList<>();

    public void addDialogMessageListener(QBChatDialogMessageListener listener) {
        listeners.add(listener);
    }
}
