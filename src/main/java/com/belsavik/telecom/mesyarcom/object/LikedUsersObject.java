/*
 * Serializable entry for one liked user: the user's data plus an image list. parseLikedUserList
 * fills it with Gson by field name, so user_data and mian_image must match the JSON keys. Setters
 * return this for chaining.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;
import java.util.ArrayList;

public class LikedUsersObject implements Serializable {
    private UserDataObject user_data;
    private ArrayList<MainImageObject> mian_image;

    public LikedUsersObject() {
    }

    public UserDataObject getUser_data() {
        return user_data;
    }

    public LikedUsersObject setUser_data(UserDataObject user_data) {
        this.user_data = user_data;
        return this;
    }

    public ArrayList<MainImageObject> getMian_image() {
        return mian_image;
    }

    public LikedUsersObject setMian_image(ArrayList<MainImageObject> mian_image) {
        this.mian_image = mian_image;
        return this;
    }

    public enum ViewType {
        LikedUsers
    }
}
