/*
 * Mutable bean for one suggested date, or for one email notification type whose checked flag holds
 * the user's choice. All fields start unset and are filled one by one through setters.
 */
package com.drameren.chivalryapp.models;

/**
 * A suggested date (or an email notification type, with its checked state).
 */
public class HomeOurDatesListPojo {
    private String id;
    private String name;
    private String description;
    private String matches;
    /**
     * Budget id and budget name are stored independently; setting one leaves the other as it was,
     * so callers have to keep the pair consistent.
     */
    private String budget_id;
    private String budget_name;
    private String image;
    /**
     * A boolean field defaults to false, so a new entry starts unchecked until setChecked(true) is
     * called.
     */
    private boolean checked;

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

    public void setMatches(String matches) {
        this.matches = matches;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
