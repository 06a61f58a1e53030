/*
 * Describes one purchasable package: store purchase ids, price, validity period, daily allowances,
 * undo count, crown flag and a list of feature objects. Every scalar value is kept as a String, so
 * callers parse numbers themselves. Most getters turn a null field into "" and keep it, and
 * getImages creates and keeps an empty list. getId and getShow are the exceptions and may return
 * null.
 */
package com.belsavik.telecom.mesyarcom.object;

import com.belsavik.telecom.mesyarcom.adapters.PurchaseFeatureObject;

import java.util.ArrayList;

public class PurchaseObject {

    private String id;
    private String name;
    private String ios_inapp_purchase_id;
    private String android_inapp_purchase_id;
    private String price;
    private String days_validity;
    private String daily_super_rings;
    private String daily_messages_female;
    private String daily_messages_male;
    private String number_of_undos;
    private String image_url;
    private String has_crown;
    private String show;

    /**
     * Returns null when unset, unlike most getters in this class.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // The field itself is overwritten, so after the first read the object holds "" rather than
        // null and later setName(null) calls are undone on the next read.
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIos_inapp_purchase_id() {
        if (ios_inapp_purchase_id == null) {
            ios_inapp_purchase_id = "";
        }
        return ios_inapp_purchase_id;
    }

    public void setIos_inapp_purchase_id(String ios_inapp_purchase_id) {
        this.ios_inapp_purchase_id = ios_inapp_purchase_id;
    }

    public String getAndroid_inapp_purchase_id() {
        if (android_inapp_purchase_id == null) {
            android_inapp_purchase_id = "";
        }
        return android_inapp_purchase_id;
    }

    public void setAndroid_inapp_purchase_id(String android_inapp_purchase_id) {
        this.android_inapp_purchase_id = android_inapp_purchase_id;
    }

    public String getPrice() {
        if (price == null) {
            price = "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Still a String although it counts days; a missing value comes back as "", which
     * Integer.parseInt rejects, so callers check for empty before parsing.
     */
    public String getDays_validity() {
        if (days_validity == null) {
            days_validity = "";
        }
        return days_validity;
    }

    public void setDays_validity(String days_validity) {
        this.days_validity = days_validity;
    }

    /**
     * Like the other allowance getters below, returns "" rather than "0" when nothing was set.
     */
    public String getDaily_super_rings() {
        if (daily_super_rings == null) {
            daily_super_rings = "";
        }
        return daily_super_rings;
    }

    public void setDaily_super_rings(String daily_super_rings) {
        this.daily_super_rings = daily_super_rings;
    }

    public String getDaily_messages_female() {
        if (daily_messages_female == null) {
            daily_messages_female = "";
        }
        return daily_messages_female;
    }

    public void setDaily_messages_female(String daily_messages_female) {
        this.daily_messages_female = daily_messages_female;
    }

    public String getDaily_messages_male() {
        if (daily_messages_male == null) {
            daily_messages_male = "";
        }
        return daily_messages_male;
    }

    public void setDaily_messages_male(String daily_messages_male) {
        this.daily_messages_male = daily_messages_male;
    }

    public String getNumber_of_undos() {
        if (number_of_undos == null) {
            number_of_undos = "";
        }
        return number_of_undos;
    }

    public void setNumber_of_undos(String number_of_undos) {
        this.number_of_undos = number_of_undos;
    }

    public String getImage_url() {
        if (image_url == null) {
            image_url = "";
        }
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getHas_crown() {
        if (has_crown == null) {
            has_crown = "";
        }
        return has_crown;
    }

    public void setHas_crown(String has_crown) {
        this.has_crown = has_crown;
    }

    /**
     * Returns the raw value, possibly null, with no "" fallback.
     */
    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * Elements are PurchaseFeatureObject instances from the adapters package.
     */
    private ArrayList<PurchaseFeatureObject> images;

    /**
     * Lazily creates and keeps an empty list, so a caller can add to the returned list directly
     * and later reads see those additions.
     */
    public ArrayList<PurchaseFeatureObject> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * Stores the given list itself; passing null means the next getImages call creates a fresh
     * empty list.
     */
    public void setImages(ArrayList<PurchaseFeatureObject> images) {
        this.images = images;
    }
}
