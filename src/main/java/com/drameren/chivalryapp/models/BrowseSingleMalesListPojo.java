/*
 * Mutable data holder that joins one gentleman's profile with a single date he offers, all filled
 * through setters after the implicit no-argument constructor. The date fields use camelCase names
 * (dateTitle) while the profile fields use snake_case (first_name), so any name-based mapping sees
 * both styles. Every value, including age, the coordinates and the match count, is a String, and
 * each field stays null until set. Unlike the ladies' model, it also carries an email field.
 */
package com.drameren.chivalryapp.models;

import java.util.ArrayList;

/**
 * A gentleman and his date in the ladies' browse list; passed to his profile screen as Gson JSON. profile_images holds image URLs.
 */
public class BrowseSingleMalesListPojo {
    /**
     * Identifies the date and is distinct from id below, which belongs to the man; the two are set
     * independently, and nothing here ties them together.
     */
    private String dateId;
    private String dateTitle;
    private String dateDescription;
    /**
     * Count of matches held as text; a caller must parse it and handle null if it was never set.
     */
    private String dateMatches;
    private String dateImage;
    private String id;
    private String first_name;
    private String last_name;
    private String age;
    private String distance;
    private String drameren_score;
    private String image;
    private String latitude;
    private String longitude;
    private String occupation;
    private String education;
    /**
     * Contact address carried with the profile; like every other field, it is set through its
     * setter without any format check.
     */
    private String email;
    private String about;
    private String file_type;
    /**
     * Image addresses; null, not an empty list, until setProfile_images runs.
     */
    private ArrayList<String> profile_images;
    private String height;
    private String marital_status;
    private String faith;
    private String body;
    private String ethinicity;
    private String smoke;
    private String drink;
    private String edu_level;

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public String getDateDescription() {
        return dateDescription;
    }

    public void setDateDescription(String dateDescription) {
        this.dateDescription = dateDescription;
    }

    public void setDateMatches(String dateMatches) {
        this.dateMatches = dateMatches;
    }

    public String getDateImage() {
        return dateImage;
    }

    public void setDateImage(String dateImage) {
        this.dateImage = dateImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrameren_score(String drameren_score) {
        this.drameren_score = drameren_score;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    /**
     * Returns the raw ArrayList type, so elements reach the caller as Object. It hands back the
     * stored list itself, so changes made through it alter this entry.
     */
    public ArrayList getProfile_images() {
        return profile_images;
    }

    /**
     * Keeps the caller's list object, not a copy; later edits to that list show through here, and
     * null is stored as is.
     */
    public void setProfile_images(ArrayList<String> profile_images) {
        this.profile_images = profile_images;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEthinicity(String ethinicity) {
        this.ethinicity = ethinicity;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public void setEdu_level(String edu_level) {
        this.edu_level = edu_level;
    }
}
