/*
 * Holds a set of search filters as Strings: age, country and city, height and distance ranges,
 * marital status, kids and body type. It also keeps the previous country and city in
 * oldSearch_country and oldSearch_city. Only the two height limits and distance_max have a
 * default: their getters write "0" into a null field and return it. Every other getter may return
 * null.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;

public class SearchObject implements Serializable{
    private String age_min;
    private String age_max;
    private String search_city;
    /**
     * Separate from search_country; each has its own setter and neither updates the other.
     */
    private String country_id;
    private String body_height_min;
    private String body_height_max;
    private String marital_status;
    private String have_kids;
    private String body_type;
    /**
     * Has no default, unlike distance_max; it reads as null until set.
     */
    private String distance_min;

    public String getOldSearch_country() {
        return oldSearch_country;
    }

    /**
     * Returns this so the two old-search setters can be chained in one expression.
     */
    public SearchObject setOldSearch_country(String oldSearch_country) {
        this.oldSearch_country = oldSearch_country;
        return this;
    }

    private String oldSearch_country;

    public String getOldSearch_city() {
        return oldSearch_city;
    }

    public SearchObject setOldSearch_city(String oldSearch_city) {
        this.oldSearch_city = oldSearch_city;
        return this;
    }

    private String oldSearch_city;
    public String getDistance_min() {
        return distance_min;
    }

    public void setDistance_min(String distance_min) {
        this.distance_min = distance_min;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getSearch_country() {
        return search_country;
    }

    public void setSearch_country(String search_country) {
        this.search_country = search_country;
    }

    private String search_country;

    public String getSearch_city() {
        return search_city;
    }

    public void setSearch_city(String search_city) {
        this.search_city = search_city;
    }

    public String getDistance_max() {
        // E.g. with nothing set, getDistance_max() returns "0" and the field now holds "0", so it
        // also stays "0" when serialized.
        if(distance_max==null){
            distance_max="0";
        }
        return distance_max;
    }

    public void setDistance_max(String distance_max) {
        this.distance_max = distance_max;
    }

    private String distance_max;

    public String getAge_max() {
        return age_max;
    }

    public void setAge_max(String age_max) {
        this.age_max = age_max;
    }

    public String getAge_min() {
        return age_min;
    }

    public void setAge_min(String age_min) {
        this.age_min = age_min;
    }

    public String getBody_height_max() {
        // Same "0" fallback as getDistance_max, written back into the field.
        if(body_height_max==null){
            body_height_max="0";
        }
        return body_height_max;
    }

    public void setBody_height_max(String body_height_max) {
        this.body_height_max = body_height_max;
    }

    public String getBody_height_min() {
        // Same "0" fallback, so an empty range reads as "0" to "0" rather than null.
        if(body_height_min==null){
            body_height_min ="0";
        }
        return body_height_min;
    }

    public void setBody_height_min(String body_height_min) {
        this.body_height_min = body_height_min;
    }

    public String getHave_kids() {
        return have_kids;
    }

    public void setHave_kids(String have_kids) {
        this.have_kids = have_kids;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }
}
