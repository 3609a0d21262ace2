/*
 * Immutable record of one welcome-screen date: the constructor sets title, description and image,
 * and with no setters the three values are only read afterwards.
 */
package com.drameren.chivalryapp.models;

/**
 * A date shown on the welcome screens.
 */
public class DateListPojo {
    private String title;
    private String desc;
    private String image;

    public DateListPojo(String title, String desc, String image) {
        this.title = title;
        this.desc = desc;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}
