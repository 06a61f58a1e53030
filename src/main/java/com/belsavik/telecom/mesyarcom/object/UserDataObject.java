/*
 * Holds one user's profile as a plain serializable value object, with every attribute kept as a
 * String exactly as supplied, so no date, number or yes/no parsing happens here. Each getter
 * returns its field unchanged. Each setter stores its argument and returns the same instance, so a
 * profile can be filled in one chained expression such as new
 * UserDataObject().setId(a).setUsername(b). There is no validation, no shared state and no
 * required call order; any field left unset stays null.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be passed whole, for example as an Intent extra or
 * through object storage, as long as every field stays a String or another serializable type.
 */
public class UserDataObject implements Serializable {


    /**
     * Identifier kept as text; nothing here checks its format or uniqueness.
     */
    private String id;
    private String username;
    /**
     * Stored as raw text; no date format is enforced, so consumers must parse it themselves and
     * handle null or malformed values.
     */
    private String d_o_b;
    private String interest_type;
    private String nationality;
    private String country;
    private String city;
    private String marital_status;
    /**
     * A String rather than a boolean, so any value the source sends is kept as is.
     */
    private String have_kids;
    private String body_type;

    private String body_height;
    private String hair_color;
    private String eyes_color;
    private String about_me;

    private String wife_specifications;
    private String active_privacy;
    /**
     * Also a String, not a boolean; compare its text instead of assuming two states.
     */
    private String has_crown;

    private String email;
    /**
     * Like every other field, this is null until its setter is called.
     */
    private String interest_time;

    public String getInterest_type() {
        return interest_type;
    }

    /**
     * Returning this instead of void is what allows setter calls to be chained.
     */
    public UserDataObject setInterest_type(String interest_type) {
        this.interest_type = interest_type;
        return this;
    }

    public String getId() {
        return id;
    }

    public UserDataObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UserDataObject setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getD_o_b() {
        return d_o_b;
    }

    public UserDataObject setD_o_b(String d_o_b) {
        this.d_o_b = d_o_b;
        return this;
    }

    public String getNationality() {
        return nationality;
    }

    public UserDataObject setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public UserDataObject setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCity() {
        return city;
    }

    public UserDataObject setCity(String city) {
        this.city = city;
        return this;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public UserDataObject setMarital_status(String marital_status) {
        this.marital_status = marital_status;
        return this;
    }

    public String getHave_kids() {
        return have_kids;
    }

    public UserDataObject setHave_kids(String have_kids) {
        this.have_kids = have_kids;
        return this;
    }

    public String getBody_type() {
        return body_type;
    }

    public UserDataObject setBody_type(String body_type) {
        this.body_type = body_type;
        return this;
    }

    public String getBody_height() {
        return body_height;
    }

    public UserDataObject setBody_height(String body_height) {
        this.body_height = body_height;
        return this;
    }

    public String getHair_color() {
        return hair_color;
    }

    public UserDataObject setHair_color(String hair_color) {
        this.hair_color = hair_color;
        return this;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public UserDataObject setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
        return this;
    }

    public String getAbout_me() {
        return about_me;
    }

    public UserDataObject setAbout_me(String about_me) {
        this.about_me = about_me;
        return this;
    }

    public String getWife_specifications() {
        return wife_specifications;
    }

    public UserDataObject setWife_specifications(String wife_specifications) {
        this.wife_specifications = wife_specifications;
        return this;
    }

    public String getActive_privacy() {
        return active_privacy;
    }

    public UserDataObject setActive_privacy(String active_privacy) {
        this.active_privacy = active_privacy;
        return this;
    }

    public String getHas_crown() {
        return has_crown;
    }

    public UserDataObject setHas_crown(String has_crown) {
        this.has_crown = has_crown;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public UserDataObject setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getInterest_time() {
        return interest_time;
    }

    public UserDataObject setInterest_time(String interest_time) {
        this.interest_time = interest_time;
        return this;
    }
}
