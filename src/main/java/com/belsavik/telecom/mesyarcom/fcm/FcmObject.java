/*
 * Serializable carrier for the fields of one notification: seventeen strings plus an int count of
 * unread conversations. Setters return this, so an object can be filled in one chained expression;
 * receiver_id, age and country have setters but no getters here, and interest_type has a getter
 * but no setter.
 */
package com.belsavik.telecom.mesyarcom.fcm;

import java.io.Serializable;

public class FcmObject implements Serializable {
    private String id;
    private String type;
    private String title;
    private String body;
    private String message;
    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String date;
    private String sender_id;
    private String receiver_id;
    private String username;
    private String main_image;
    private String age;
    private String country;
    private String interest_type;
    private String conv_id;
    private String chat_id;
    private String external_link;
    private String internal_link;
    /**
     * A primitive, so it reads 0 until set, while unset String fields read null; any int,
     * negatives included, is stored as given.
     */
    private int unread_conv;

    /**
     * Getters return the stored reference; Strings are immutable, so callers cannot change this
     * object through them.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns this same instance rather than a copy, so every call in a chain changes one object.
     */
    public FcmObject setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Returned as stored; no set of allowed values is enforced here.
     */
    public String getType() {
        return type;
    }

    public FcmObject setType(String type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FcmObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getBody() {
        return body;
    }

    public FcmObject setBody(String body) {
        this.body = body;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public FcmObject setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getDate() {
        return date;
    }

    public FcmObject setDate(String date) {
        this.date = date;
        return this;
    }

    public String getSender_id() {
        return sender_id;
    }

    public FcmObject setSender_id(String sender_id) {
        this.sender_id = sender_id;
        return this;
    }

    public FcmObject setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public FcmObject setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getMain_image() {
        return main_image;
    }

    public FcmObject setMain_image(String main_image) {
        this.main_image = main_image;
        return this;
    }

    public FcmObject setAge(String age) {
        this.age = age;
        return this;
    }

    public FcmObject setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getInterest_type() {
        return interest_type;
    }

    public String getConv_id() {
        return conv_id;
    }

    public FcmObject setConv_id(String conv_id) {
        this.conv_id = conv_id;
        return this;
    }

    public String getChat_id() {
        return chat_id;
    }

    public FcmObject setChat_id(String chat_id) {
        this.chat_id = chat_id;
        return this;
    }

    public String getExternal_link() {
        return external_link;
    }

    public FcmObject setExternal_link(String external_link) {
        this.external_link = external_link;
        return this;
    }

    public String getInternal_link() {
        return internal_link;
    }

    public FcmObject setInternal_link(String internal_link) {
        this.internal_link = internal_link;
        return this;
    }

    public int getUnread_conv() {
        return unread_conv;
    }

    public FcmObject setUnread_conv(int unread_conv) {
        this.unread_conv = unread_conv;
        return this;
    }
}
