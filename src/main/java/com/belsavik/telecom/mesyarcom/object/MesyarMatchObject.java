/*
 * Serializable match record of five string fields whose setters return this for chained building;
 * conv_id can be set but has no getter in this class.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;

public class MesyarMatchObject implements Serializable {
    private String id;
    private String username;
    private String main_image;
    private String interest_type;
    private String conv_id;

    public String getId() {
        return id;
    }

    /**
     * Returns this instance, not a copy, so a chain such as new
     * MesyarMatchObject().setId(a).setUsername(b) fills one object.
     */
    public MesyarMatchObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public MesyarMatchObject setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getMain_image() {
        return main_image;
    }

    public MesyarMatchObject setMain_image(String main_image) {
        this.main_image = main_image;
        return this;
    }

    public String getInterest_type() {
        return interest_type;
    }

    public MesyarMatchObject setInterest_type(String interest_type) {
        this.interest_type = interest_type;
        return this;
    }

    public MesyarMatchObject setConv_id(String conv_id) {
        this.conv_id = conv_id;
        return this;
    }
}
