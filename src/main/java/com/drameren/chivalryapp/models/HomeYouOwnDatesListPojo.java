/*
 * Mutable bean for one of the user's own dates, or for an education row; every field is a String
 * that stays null until its setter runs.
 */
package com.drameren.chivalryapp.models;

/**
 * One of the user's own dates (also an education row of My Info).
 */
public class HomeYouOwnDatesListPojo {
    private String id;
    private String name;
    private String description;
    /**
     * Stored as a String, so any count or score it carries is not parsed or checked here.
     */
    private String matches;
    private String image;
    private String budget_id;
    private String budget_name;
    /**
     * Held as text, not a boolean: whatever String setIsPrimary receives is stored unchanged, and
     * nothing in this class reads it back or interprets it.
     */
    private String isPrimary;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMatches() {
        return matches;
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBudget_id() {
        return budget_id;
    }

    public void setBudget_id(String budget_id) {
        this.budget_id = budget_id;
    }

    public String getBudget_name() {
        return budget_name;
    }

    public void setBudget_name(String budget_name) {
        this.budget_name = budget_name;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }
}
