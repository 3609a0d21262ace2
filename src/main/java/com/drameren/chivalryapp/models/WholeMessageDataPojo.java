/*
 * Groups the three parts of one messages entry (conversation, user and member) as separate
 * objects, each null until its setter runs.
 */
package com.drameren.chivalryapp.models;

/**
 * A messages list entry: conversation, user and member; passed to the chat screen as Gson JSON.
 */
public class WholeMessageDataPojo {
    /**
     * The getters hand back these same objects, not copies, so a change made through one is seen
     * by every holder of this entry.
     */
    private MessagesConversationPojo messagesConversationPojo;
    private WholeMessageUserPojo wholeMessageUserPojo;
    private WholeMessageMemberPojo wholeMessageMemberPojo;

    public MessagesConversationPojo getMessagesConversationPojo() {
        return messagesConversationPojo;
    }

    public void setMessagesConversationPojo(MessagesConversationPojo messagesConversationPojo) {
        this.messagesConversationPojo = messagesConversationPojo;
    }

    public WholeMessageUserPojo getWholeMessageUserPojo() {
        return wholeMessageUserPojo;
    }

    public void setWholeMessageUserPojo(WholeMessageUserPojo wholeMessageUserPojo) {
        this.wholeMessageUserPojo = wholeMessageUserPojo;
    }

    public WholeMessageMemberPojo getWholeMessageMemberPojo() {
        return wholeMessageMemberPojo;
    }

    public void setWholeMessageMemberPojo(WholeMessageMemberPojo wholeMessageMemberPojo) {
        this.wholeMessageMemberPojo = wholeMessageMemberPojo;
    }
}
