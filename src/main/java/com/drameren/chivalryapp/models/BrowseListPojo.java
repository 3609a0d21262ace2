/*
 * Holds four display strings for one welcome card, set once by the constructor, with no setters.
 */
package com.drameren.chivalryapp.models;

/**
 * A gentleman shown on the welcome screens.
 */
public class BrowseListPojo {
    private String name;
    private String age;
    private String distance;
    private String image;

    /**
     * Age and distance are kept as text; WelcomeBrowseFragment passes, for example, "19" and "18
     * miles", and the latter would not parse as a number.
     */
    public BrowseListPojo(String name, String age, String distance, String image) {
        this.name = name;
        this.age = age;
        this.distance = distance;
        this.image = image;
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

    public String getImage() {
        return image;
    }
}
