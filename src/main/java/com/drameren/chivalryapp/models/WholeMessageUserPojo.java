/*
 * Mutable bean for the user side of a messages entry: ids, first name, picture, paid status and
 * last-message data, all Strings that start null.
 */
package com.drameren.chivalryapp.models;

/**
 * The user side of a messages list entry.
 */
public class WholeMessageUserPojo {
    private String id;
    /**
     * Kept apart from id; the two identifiers are set and read separately.
     */
    private String chat_id;
    private String first_name;
    private String profile_pic;
    /**
     * Paid status as text rather than a boolean, stored exactly as given.
     */
    private String isPaidUser;
    private String lastMessageQB;
    /**
     * No setter exists, so this stays null unless the field is written directly, for example by
     * reflection.
     */
    private String unreadCount;
    private String messageDataId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getIsPaidUser() {
        return isPaidUser;
    }

    public void setIsPaidUser(String isPaidUser) {
        this.isPaidUser = isPaidUser;
    }

    public String getLastMessageQB() {
        return lastMessageQB;
    }

    public void setLastMessageQB(String lastMessageQB) {
        this.lastMessageQB = lastMessageQB;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getMessageDataId() {
        return messageDataId;
    }

    public void setMessageDataId(String messageDataId) {
        this.messageDataId = messageDataId;
    }
}
