/*
 * Holds seven display strings for one welcome card, all set once by the constructor. There are no
 * setters, so the values cannot change through this class.
 */
package com.drameren.chivalryapp.models;

/**
 * A lady and her date shown on the welcome screens (image = her photo, date_image = the date's).
 */
public class BrowseLadiesListPojo {
    private String name;
    private String age;
    private String distance;
    private String date_title;
    private String desc;
    private String image;
    private String date_image;

    /**
     * All seven parameters are Strings, so swapping two arguments still compiles; the order is
     * name, age, distance, date_title, desc, image, date_image.
     */
    public BrowseLadiesListPojo(String name, String age, String distance, String date_title, String desc, String image, String date_image) {
        this.name = name;
        this.age = age;
        this.distance = distance;
        this.date_title = date_title;
        this.desc = desc;
        this.image = image;
        this.date_image = date_image;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getDistance() {
        return distance;
    }

    public String getDate_title() {
        return date_title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getDate_image() {
        return date_image;
    }
}
