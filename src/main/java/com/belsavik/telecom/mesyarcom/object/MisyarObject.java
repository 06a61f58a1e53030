/*
 * Holds one person's profile together with conversation and match-card state, as a mutable bean
 * whose getters and setters rewrite the value "-1" as it passes through. Two groups of fields
 * handle it differently. The card fields (age, date, name, city, image) keep "-1" when stored and
 * turn it into "" the first time their getter runs. Profile setters such as setFirst_name or
 * setBody_height store null instead of "-1". Those getters and setters call equals on the value,
 * so a null field or argument throws NullPointerException. Some setters return this for chaining,
 * the rest return nothing, and a few getters fill in defaults lazily and keep them.
 */
package com.belsavik.telecom.mesyarcom.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable and no field is transient, so every field goes into the serialized form.
 * That includes the match list and the picture array, and any default a getter has already written
 * back into its field ("" for card fields, Chat for type).
 */
public class MisyarObject implements Serializable {
    /**
     * Reads the flag initialised to true at its declaration at the end of the class, so a fresh
     * object reports true until setFirstUndo(false) is called.
     */
    public boolean isFirstUndo() {
        return firstUndo;
    }

    public void setFirstUndo(boolean firstUndo) {
        this.firstUndo = firstUndo;
    }

    /**
     * Picks which of two layouts an object stands for; getType falls back to Chat when none was
     * set, so only objects set explicitly read as Matches.
     */
    public enum ViewType
    {
        Matches,
        Chat
    }
    /**
     * Primitive counters and flags start at 0 and false when the no-argument constructor is used;
     * only the two card constructors set them.
     */
    private int numberOfRing;
    private boolean isKing;
    private boolean isCanBack;
    /**
     * date and name, with age, city and image below, are stored exactly as given, "-1" included;
     * their getters swap "-1" for "" and store that, while country is always returned as stored.
     */
    private String date;
    private String name;

    private String country;
    private String age;
    private String city;
    private String image;
    private String access_token;
    private String username;
    private String email;
    /**
     * Profile fields whose setters map "-1" to null: first_name, last_name, phone, gender,
     * country_code, about_me, preferences, d_o_b and the body and family fields from body_height
     * to wife_specifications.
     */
    private String first_name;
    private String last_name;
    private String phone;
    private String gender;
    private String country_code;
    private String about_me;
    private String preferences;
    private String block_status;
    private String register_date;
    private String current_package;
    private String start_date;
    private String end_date;
    private String profile_pic;
    private String cover_pic;
    private String d_o_b;
    private String last_login;
    private String badgecount;
    private String language;
    private String device_model;
    private String body_height;
    private String body_type;
    private String eyes_color;
    private String hair_color;
    private String nationality;
    private String marital_status;
    private String have_kids;
    private String wife_specifications;
    /**
     * Filled only by the second card constructor or setPicturesGalary, both of which store a clone
     * of the caller's array; the getter hands out this stored array itself, so writes through it
     * change this object.
     */
    private int[] picturesGalary ;
    private String main_image;
    private String is_me;
    private String mute_conv;
    /**
     * Leaves every field at its Java default, so getAge, getDate, getName, getCity and getImage
     * throw until their setters supply values; getType, getMesyarMatchObjects and isFirstUndo
     * still return usable defaults.
     */
    public MisyarObject(){

    }
    /**
     * Package-private and possibly null; read it through getMesyarMatchObjects, which creates and
     * keeps an empty list the first time.
     */
    ArrayList<MesyarMatchObject> mesyarMatchObjects;

    public String getUnread_conv() {
        return unread_conv;
    }

    /**
     * Returns this so it can be chained with the other fluent setters such as setBadge,
     * setNumberOfRing and setAge.
     */
    public MisyarObject setUnread_conv(String unread_conv) {
        this.unread_conv = unread_conv;
        return this;
    }

    private String unread_conv;
    /**
     * Takes name before age, while the picture-list constructor below takes age before name, so
     * moving a call between the two needs those arguments reordered; picturesGalary stays null
     * here.
     */
    public MisyarObject(int numberOfRing, boolean isKing, boolean isCanBack, String date, String name, String age, String country, String city, String image){
        this.numberOfRing = numberOfRing;
        this.isKing = isKing;
        this.isCanBack = isCanBack;
        this.date = date;
        this.name = name;
        this.country = country;
        this.age = age;
        this.city = city;
        this.image = image;
    }

    /**
     * Copies pictureList with clone, so later changes to the caller's array don't reach this
     * object; a null pictureList makes the constructor throw NullPointerException.
     */
    public MisyarObject(int [] pictureList, int numberOfRing, boolean isKing, boolean isCanBack, String date, String age, String name, String country, String city, String image){
        this.numberOfRing = numberOfRing;
        this.isKing = isKing;
        this.isCanBack = isCanBack;
        this.date = date;
        this.name = name;
        this.country = country;
        this.age = age;
        this.city = city;
        this.image = image;
        this.picturesGalary = pictureList.clone();
    }

    public String getIs_me() {
        return is_me;
    }

    public void setIs_me(String is_me) {
        this.is_me = is_me;
    }

    public String getMute_conv() {
        return mute_conv;
    }

    public void setMute_conv(String mute_conv) {
        this.mute_conv = mute_conv;
    }

    private String has_crown;
    private String interest_type;

    public String getHas_crown() {
        return has_crown;
    }

    public void setHas_crown(String has_crown) {
        this.has_crown = has_crown;
    }

    public String getInterest_type() {
        return interest_type;
    }

    public void setInterest_type(String interest_type) {
        this.interest_type = interest_type;
    }

    private String last_message;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }


    private ViewType type;
    /**
     * Gson reads this field from the JSON key user_id or its alternate id, and writes it back out
     * as user_id.
     */
    @SerializedName(value = "user_id",alternate = "id")
    private String id;
    /**
     * Gson maps this field to the JSON key conversation_id instead of the field's own name.
     */
    @SerializedName("conversation_id")
    private String conv_id;
    private String partnerMessage;
    private String message;

    public int getBadge() {
        return badge;
    }

    public MisyarObject setBadge(int badge) {
        this.badge = badge;
        return this;
    }

    /**
     * Independent of the String field badgecount; setBadge does not touch it and setBadgecount
     * does not touch this.
     */
    private int badge;
    public String getPartnerMessage() {
        return partnerMessage;
    }

    public void setPartnerMessage(String partnerMessage) {
        this.partnerMessage = partnerMessage;
    }public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }



    public int[] getPicturesGalary() {
        return picturesGalary;
    }

    /**
     * Stores a copy, so the caller may reuse its array afterwards; passing null throws
     * NullPointerException from clone.
     */
    public void setPicturesGalary(int[] picturesGalary) {
        this.picturesGalary = picturesGalary.clone();
    }



    public int getNumberOfRing() {
        return numberOfRing;
    }

    public MisyarObject setNumberOfRing(int numberOfRing) {
        this.numberOfRing = numberOfRing;
        return this;
    }

    public boolean isKing() {
        return isKing;
    }

    public MisyarObject setKing(boolean king) {
        isKing = king;
        return this;
    }

    public boolean isCanBack() {
        return isCanBack;
    }

    public MisyarObject setCanBack(boolean canBack) {
        isCanBack = canBack;
        return this;
    }

    /**
     * Rewrites a stored "-1" to "" in the field before returning it, so the marker is gone for
     * later calls and for serialization; e.g. after setAge("-1") the first getAge() returns "" and
     * age now holds "". A null age throws NullPointerException.
     */
    public String getAge() {
        if(age.equals("-1"))age="";
        return age;
    }

    public MisyarObject setAge(String age) {
        this.age = age;
        return this;
    }

    /**
     * Same "-1" to "" rewrite as getAge, applied to date and kept in the field.
     */
    public String getDate() {
        if(date.equals("-1"))date="";
        return date;
    }

    public MisyarObject setDate(String date) {
        this.date = date;
        return this;
    }

    /**
     * Same "-1" to "" rewrite as getAge, applied to name and kept in the field.
     */
    public String getName() {
        if(name.equals("-1"))name="";
        return name;
    }

    public MisyarObject setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Returns country as stored, with no "-1" rewrite, unlike the neighbouring card getters.
     */
    public String getCountry() {
        return country;
    }

    public MisyarObject setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * Same "-1" to "" rewrite as getAge, applied to city and kept in the field.
     */
    public String getCity() {
        if(city.equals("-1"))city="";

        return city;
    }

    public MisyarObject setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * Same "-1" to "" rewrite as getAge, applied to image and kept in the field.
     */
    public String getImage() {
        if(image.equals("-1"))image="";
        return image;
    }

    public MisyarObject setImage(String image) {
        this.image = image;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    /**
     * Stores null for the marker "-1" and the value otherwise, e.g. setFirst_name("-1") leaves
     * getFirst_name() returning null; the argument must not be null, since equals is called on it.
     */
    public void setFirst_name(String first_name) {
        if(first_name.equals("-1")){
         this.first_name=null;
        }else{
            this.first_name = first_name;
        }
    }

    public String getLast_name() {
        return last_name;
    }

    /**
     * Maps "-1" to null in the same way as setFirst_name, with the same non-null argument
     * requirement.
     */
    public void setLast_name(String last_name) {
        if(last_name.equals("-1")){
            this.last_name=null;
        }else{
            this.last_name = last_name;
        }
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Maps "-1" to null as setFirst_name does; the argument must not be null.
     */
    public void setPhone(String phone) {
        if(phone.equals("-1")){
            this.phone=null;
        }else {
            this.phone = phone;
        }
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        if(gender.equals("-1")){
            this.gender=null;
        }else{
            this.gender = gender;
        }
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        if(country_code.equals("-1")){
            this.country_code=null;
        }else{
            this.country_code = country_code;
        }
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        if(about_me.equals("-1")){
            this.about_me=null;
        }else{
            this.about_me = about_me;
        }
    }

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        if(preferences.equals("-1")){
            this.preferences=null;
        }else{
            this.preferences = preferences;
        }
    }

    public String getBlock_status() {
        return block_status;
    }

    /**
     * Stored as given; this and the other account fields down to device_model, apart from d_o_b,
     * have no "-1" handling.
     */
    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getCurrent_package() {
        return current_package;
    }

    public void setCurrent_package(String current_package) {
        this.current_package = current_package;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getD_o_b() {
        return d_o_b;
    }

    /**
     * Maps "-1" to null like the other profile setters, so an unknown date of birth reads back as
     * null.
     */
    public void setD_o_b(String d_o_b) {
        if(d_o_b.equals("-1")){
            this.d_o_b=null;
        }else{
            this.d_o_b = d_o_b;
        }
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getBadgecount() {
        return badgecount;
    }

    public void setBadgecount(String badgecount) {
        this.badgecount = badgecount;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getBody_height() {
        return body_height;
    }

    /**
     * Maps "-1" to null; the remaining body and family setters down to setWife_specifications
     * follow the same rule.
     */
    public void setBody_height(String body_height) {
        if(body_height.equals("-1")){
            this.body_height=null;
        }
        else{
            this.body_height = body_height;
        }
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        if(body_type.equals("-1")){
            this.body_type=null;
        }
        else{
            this.body_type = body_type;
        }
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        if(eyes_color.equals("-1")){
            this.eyes_color=null;
        }
        else{
            this.eyes_color = eyes_color;
        }
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        if(hair_color.equals("-1")){
            this.hair_color=null;
        }
        else{
            this.hair_color = hair_color;
        }
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        if(nationality.equals("-1")){
            this.nationality=null;
        }
        else{
            this.nationality = nationality;
        }
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        if(marital_status.equals("-1")){
            this.marital_status=null;
        }
        else{
            this.marital_status = marital_status;
        }
    }

    public String getHave_kids() {
        return have_kids;
    }

    public void setHave_kids(String have_kids) {
        if(have_kids.equals("-1")){
            this.have_kids=null;
        }
        else{
            this.have_kids = have_kids;
        }
    }

    public String getWife_specifications() {
        return wife_specifications;
    }

    public void setWife_specifications(String wife_specifications) {
        if(wife_specifications.equals("-1")){
            this.wife_specifications=null;
        }
        else{
            this.wife_specifications = wife_specifications;
        }
    }

    private String[] galary;

    public String getMain_image() {
        return main_image;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list
     * and see the additions on later calls; after setMesyarMatchObjects(null) the next read
     * creates a fresh empty list.
     */
    public ArrayList<MesyarMatchObject> getMesyarMatchObjects() {
        if(mesyarMatchObjects==null){
            mesyarMatchObjects = new ArrayList<>();
        }
        return mesyarMatchObjects;
    }

    public void setMesyarMatchObjects(ArrayList<MesyarMatchObject> mesyarMatchObjects) {
        this.mesyarMatchObjects = mesyarMatchObjects;
    }

    /**
     * Falls back to Chat and stores it, so an object whose type was never set, or was set to null,
     * reports Chat from then on.
     */
    public ViewType getType() {
        if (type == null)
            type = ViewType.Chat;
        return type;
    }

    public void setType(ViewType viewType) {
        this.type = viewType;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    /**
     * Starts true for every instance whichever constructor runs, since field initialisers run as
     * part of each constructor.
     */
    private boolean firstUndo = true;

}
