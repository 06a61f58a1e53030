/*
 * Holds one user's profile as 28 string fields plus a list of image files. Most fields have a
 * getter and a setter that returns this, so a profile can be filled in one chained expression;
 * preferences, access_token, active_privacy, has_crown and packages_type have getters only. Every
 * value, d_o_b and body_height included, is kept as text, so callers parse or compare the strings
 * themselves.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    /**
     * Like every String field here, null until set.
     */
    private String id;
    private String username;
    private String email;
    private String password;
    private String gender;
    /**
     * Kept as text; no format is parsed or checked here.
     */
    private String d_o_b;
    private String nationality;
    private String country;
    private String city;
    private String marital_status;
    private String have_kids;
    /**
     * Text, so heights compare as strings unless parsed first: "9" sorts after "10".
     */
    private String body_height;
    private String body_type;
    private String hair_color;
    private String eyes_color;
    private String about_me;
    private String wife_specifications;
    private String preferences;
    /**
     * One string rather than a list; no format for several entries is defined here.
     */
    private String deleted_images;
    private String deviceToken;
    private String device_model;
    private String socialProfileImage;
    /**
     * Stored as text, not a boolean; no values are checked here.
     */
    private String notification_chat;
    private String notification_match;
    /**
     * No setter; stays null unless filled by something that sets fields directly, such as Java
     * deserialization of an object that had it set.
     */
    private String access_token;
    private String active_privacy;
    private String has_crown;
    private String packages_type;
    /**
     * java.io.File is Serializable, so the file paths go with the object when it is serialized,
     * but the files' contents do not.
     */
    private ArrayList<File> getImagesFiles;

    public String getId() {
        return id;
    }

    /**
     * Returns this rather than a copy, so chained setters all change one User.
     */
    public User setId(String id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public User setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public User setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getD_o_b() {
        return d_o_b;
    }

    public User setD_o_b(String d_o_b) {
        this.d_o_b = d_o_b;
        return this;
    }

    public String getNationality() {
        return nationality;
    }

    public User setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public User setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCity() {
        return city;
    }

    public User setCity(String city) {
        this.city = city;
        return this;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public User setMarital_status(String marital_status) {
        this.marital_status = marital_status;
        return this;
    }

    public String getHave_kids() {
        return have_kids;
    }

    public User setHave_kids(String have_kids) {
        this.have_kids = have_kids;
        return this;
    }

    public String getBody_height() {
        return body_height;
    }

    public User setBody_height(String body_height) {
        this.body_height = body_height;
        return this;
    }

    public String getBody_type() {
        return body_type;
    }

    public User setBody_type(String body_type) {
        this.body_type = body_type;
        return this;
    }

    public String getHair_color() {
        return hair_color;
    }

    public User setHair_color(String hair_color) {
        this.hair_color = hair_color;
        return this;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public User setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
        return this;
    }

    public String getAbout_me() {
        return about_me;
    }

    public User setAbout_me(String about_me) {
        this.about_me = about_me;
        return this;
    }

    public String getWife_specifications() {
        return wife_specifications;
    }

    public User setWife_specifications(String wife_specifications) {
        this.wife_specifications = wife_specifications;
        return this;
    }

    public String getPreferences() {
        return preferences;
    }

    public String getDeleted_images() {
        return deleted_images;
    }

    public User setDeleted_images(String deleted_images) {
        this.deleted_images = deleted_images;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public User setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getDevice_model() {
        return device_model;
    }

    public User setDevice_model(String device_model) {
        this.device_model = device_model;
        return this;
    }

    public String getSocialProfileImage() {
        return socialProfileImage;
    }

    public User setSocialProfileImage(String socialProfileImage) {
        this.socialProfileImage = socialProfileImage;
        return this;
    }

    public String getNotification_chat() {
        return notification_chat;
    }

    public User setNotification_chat(String notification_chat) {
        this.notification_chat = notification_chat;
        return this;
    }

    public String getNotification_match() {
        return notification_match;
    }

    public User setNotification_match(String notification_match) {
        this.notification_match = notification_match;
        return this;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getActive_privacy() {
        return active_privacy;
    }

    public String getHas_crown() {
        return has_crown;
    }

    public String getPackages_type() {
        return packages_type;
    }

    /**
     * Returns the stored list itself, not a copy, and null until set.
     */
    public ArrayList<File> getGetImagesFiles() {
        return getImagesFiles;
    }

    public User setGetImagesFiles(ArrayList<File> getImagesFiles) {
        // Keeps the caller's list, so later changes to that list show in this User.
        this.getImagesFiles = getImagesFiles;
        return this;
    }
}
