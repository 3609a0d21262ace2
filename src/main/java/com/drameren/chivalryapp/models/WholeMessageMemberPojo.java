/*
 * Mutable bean for the other member of a messages entry, with a user id and a separate chat id;
 * all fields are Strings that start null.
 */
package com.drameren.chivalryapp.models;

/**
 * The other member of a messages list entry.
 */
public class WholeMessageMemberPojo {
    private String id;
    private String chat_id;
    private String name;
    private String image;
    /**
     * Paid status is held as text, not a boolean, so callers compare its string value.
     */
    private String isPaidUser;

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

    public String getIsPaidUser() {
        return isPaidUser;
    }

    public void setIsPaidUser(String isPaidUser) {
        this.isPaidUser = isPaidUser;
    }
}
