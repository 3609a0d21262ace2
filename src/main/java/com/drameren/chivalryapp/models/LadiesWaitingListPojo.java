/*
 * Mutable bean for one lady on the waiting list: identity, profile text, a picture list and a set
 * of filter attributes. Plain fields start null, while the filter attributes start as empty
 * strings, so their getters return "" rather than null until a setter stores something else.
 */
package com.drameren.chivalryapp.models;

import java.util.ArrayList;

/**
 * A lady who liked the gentleman's date; passed to her profile screen as Gson JSON. Filter fields are "" when she has none.
 */
public class LadiesWaitingListPojo {
    private String id;
    private String first_name;
    private String last_name;
    private String occupation;
    /**
     * Age and distance are Strings, so no number check or unit conversion happens here.
     */
    private String age;
    private String distance;
    private String education;
    private String about;
    private String goals;
    private String image;
    /**
     * Has no initializer, so unlike the filter fields below it stays null until setProfile_images
     * runs.
     */
    private ArrayList<String> profile_images;
    /**
     * A setter given null replaces the empty default with null; the default only covers fields
     * that were never set.
     */
    private String height = "";
    private String marital_status = "";
    private String faith = "";
    private String body = "";
    private String ethinicity = "";
    private String smoke = "";
    private String drink = "";
    private String edu_level = "";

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

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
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

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list itself, typed as a raw ArrayList, so elements come back as Object
     * and any change the caller makes is seen by this object.
     */
    public ArrayList getProfile_images() {
        return profile_images;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later edits to that list change this
     * profile too.
     */
    public void setProfile_images(ArrayList<String> profile_images) {
        this.profile_images = profile_images;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getFaith() {
        return faith;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEthinicity() {
        return ethinicity;
    }

    public void setEthinicity(String ethinicity) {
        this.ethinicity = ethinicity;
    }

    public String getSmoke() {
        return smoke;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public String getDrink() {
        return drink;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public void setEdu_level(String edu_level) {
        this.edu_level = edu_level;
    }
}
