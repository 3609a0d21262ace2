package com.drameren.chivalryapp.models;

/**
 * The conversation of a messages list entry (conversation_id is null until there is one).
 */
public class MessagesConversationPojo {
    private String conversation_id;
    private String dialog_id;

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }
}
