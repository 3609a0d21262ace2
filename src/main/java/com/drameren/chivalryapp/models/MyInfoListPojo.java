/*
 * Mutable id and name pair for one occupation row; both values are Strings that stay null until
 * their setters run.
 */
package com.drameren.chivalryapp.models;

/**
 * An occupation row of My Info.
 */
public class MyInfoListPojo {
    private String id;
    private String name;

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
}
