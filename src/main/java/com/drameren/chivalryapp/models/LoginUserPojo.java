/*
 * Mutable holder for the signed-in user's account details. Every field starts null and is filled
 * through its setter; of all thirteen, only gender can be read back through this class.
 */
package com.drameren.chivalryapp.models;

/**
 * The signed-in user as read from the login answer.
 */
public class LoginUserPojo {
    private String id;
    private String first_name;
    private String last_name;
    private String gender;
    private String email;
    private String mobile;
    private String age;
    /**
     * Birth date kept as raw text; no format is checked or parsed here.
     */
    private String dob;
    private String about;
    private String education;
    private String valid_email;
    /**
     * Like valid_email, a flag carried as text rather than a boolean, so it holds exactly the
     * string the setter received.
     */
    private String beta_user;
    /**
     * A String keeps a code such as "02134" intact, where a number type would drop the leading
     * zero.
     */
    private String zipcode;

    public void setId(String id) {
        this.id = id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setValid_email(String valid_email) {
        this.valid_email = valid_email;
    }

    public void setBeta_user(String beta_user) {
        this.beta_user = beta_user;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
