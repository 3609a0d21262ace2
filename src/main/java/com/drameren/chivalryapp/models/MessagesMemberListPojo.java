/*
 * Mutable bean for one member row of the messages lists, also reused for rating rows; all fields
 * are Strings that start null.
 */
package com.drameren.chivalryapp.models;

/**
 * A member row of the messages lists (also a rating row).
 */
public class MessagesMemberListPojo {
    private String id;
    private String name;
    private String image;
    private String lastMessageQB;
    /**
     * Has a getter but no setter, so ordinary Java code cannot fill it and it stays null unless
     * the field is written directly, for example by reflection.
     */
    private String unreadCount;
    private String messageDataId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
