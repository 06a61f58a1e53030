/*
 * Converts server JSON and push-message maps into the app's model objects using Gson.
 * Single-object methods turn a JSONObject back into text and bind it to one class. List methods
 * bind a JSONArray the same way, using a TypeToken so Gson knows the element type. parseUserList
 * and parseChatSessionObjects walk the array themselves to reshape or tag each entry, and
 * parseGCMObject copies known keys from a string map onto an FcmObject. Each call builds its own
 * Gson, so methods share no state apart from the static context the constructor sets.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.object.BlockedUsersObject;
import com.belsavik.telecom.mesyarcom.object.ChatDetailsObject;
import com.belsavik.telecom.mesyarcom.object.LikedUsersObject;
import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.OfferPackage;
import com.belsavik.telecom.mesyarcom.object.PurchaseObject;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.object.UserImagesObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserManager {
    /**
     * Static, so every construction overwrites it and the last context passed is the one held;
     * none of the methods below read it.
     */
    private static Context mContext;
    public ParserManager(Context context) {
        mContext = context;
    }

    /**
     * Binds the text to whatever class is passed, so the caller must cast; Gson returns null for
     * null or empty input.
     */
    public Object parse(Class<?> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /**
     * The JSONObject is turned back into text so Gson can parse it, matching keys to User's field
     * names.
     */
    public User parseUser(JSONObject object) {
        return new Gson().fromJson(object.toString(), User.class);
    }

    public SearchObject parseSearch(JSONObject object) {
        return new Gson().fromJson(object.toString(), SearchObject.class);
    }

    public MisyarObject parseMisyar(JSONObject object) {
        return new Gson().fromJson(object.toString(), MisyarObject.class);
    }

    public ChatDetailsObject parseChatDetailsObject(JSONObject object) {
        return new Gson().fromJson(object.toString(), ChatDetailsObject.class);
    }

    public OfferPackage parseOfferPackage(JSONObject object) {
        return new Gson().fromJson(object.toString(), OfferPackage.class);
    }

    /**
     * The empty list made first is the fallback: malformed content, or a null array causing a
     * NullPointerException on toString, is printed and an empty list is returned instead of
     * throwing.
     */
    public ArrayList<MesyarMatchObject> parseMesyarMatchArray(JSONArray jsonArray) {
        ArrayList<MesyarMatchObject> mesyarMatchObjectArrayList = new ArrayList<MesyarMatchObject>();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps ArrayList<MesyarMatchObject> at runtime; a raw
        // ArrayList.class would make Gson fill the list with generic maps instead.
        Type listType = new TypeToken<ArrayList<MesyarMatchObject>>() {
        }.getType();
        try {
            mesyarMatchObjectArrayList = gson.fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mesyarMatchObjectArrayList;
    }

    /**
     * Same catch-and-fall-back pattern as the match list: any parse failure yields an empty list.
     */
    public ArrayList<ChatDetailsObject> parseChatDetailsObjectList(JSONArray jsonArray) {
        ArrayList<ChatDetailsObject> chatDetailsObjectList = new ArrayList<ChatDetailsObject>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ChatDetailsObject>>() {
        }.getType();
        try {
            chatDetailsObjectList = gson.fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatDetailsObjectList;
    }

    /**
     * Binds an image array; on failure the error is printed and an empty list is returned.
     */
    public ArrayList<UserImagesObject> parseUserImages(JSONArray jsonArray) {
        ArrayList<UserImagesObject> userImagesObjects = new ArrayList<UserImagesObject>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<UserImagesObject>>() {
        }.getType();
        try {
            userImagesObjects = gson.fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userImagesObjects;
    }

    /**
     * No try/catch here, so a syntax error propagates to the caller; the empty list built first is
     * always replaced by Gson's result.
     */
    public ArrayList<PurchaseObject> parsePurchaseObjects(JSONArray jsonArray) {
        ArrayList<PurchaseObject> purchaseObjects = new ArrayList<PurchaseObject>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<PurchaseObject>>() {
        }.getType();
        purchaseObjects = gson.fromJson(jsonArray.toString(), listType);
        return purchaseObjects;
    }

    /**
     * Like parsePurchaseObjects, parse errors reach the caller rather than yielding an empty list.
     */
    public ArrayList<BlockedUsersObject> parseBlockedUsersObject(JSONArray jsonArray) {
        ArrayList<BlockedUsersObject> blockedUsersObjects = new ArrayList<BlockedUsersObject>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<BlockedUsersObject>>() {
        }.getType();
        blockedUsersObjects = gson.fromJson(jsonArray.toString(), listType);
        return blockedUsersObjects;
    }

    /**
     * Also lets parse errors propagate to the caller.
     */
    public ArrayList<RingsOffersObjects> parseRingsOffersObjects(JSONArray jsonArray) {
        ArrayList<RingsOffersObjects> ringsOffersObjects = new ArrayList<RingsOffersObjects>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<RingsOffersObjects>>() {
        }.getType();
        ringsOffersObjects = gson.fromJson(jsonArray.toString(), listType);
        return ringsOffersObjects;
    }

    /**
     * Each element wraps a user under "user_data" and an image array under "mian_image"; the image
     * flagged "1" becomes the user's main image. If any element fails, the loop stops and the
     * users parsed so far are returned.
     */
    public ArrayList<MisyarObject> parseUserList(JSONArray jsonArray) {
        ArrayList<MisyarObject> misyarObjects = new ArrayList<MisyarObject>();
        Gson gson = new Gson();
        try {
            // Equivalent to i < length(); an empty array skips the loop and returns an empty list.
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                // optString gives the nested object's text, or an empty string when the key is
                // absent, for which Gson returns null.
                MisyarObject misyarObject = gson.fromJson(jsonArray.getJSONObject(i).optString("user_data"),
                        MisyarObject.class);

                // Reads the key spelled "mian_image", the same spelling LikedUsersObject's field
                // uses.
                ArrayList<UserImagesObject> images = gson.fromJson(jsonArray.getJSONObject(i).
                        optString("mian_image"), new TypeToken<ArrayList<UserImagesObject>>() {
                }.getType());

                if (images != null && images.size() > 0) {
                    for (UserImagesObject imagesObject : images) {
                        // Every image is checked, so if several carry "1" the last one wins; a
                        // null flag throws and ends the whole parse.
                        if (imagesObject.getMain_image().equals("1")) {
                            misyarObject.setMain_image(imagesObject.getImg_name());
                        }
                    }
                }
                misyarObjects.add(misyarObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return misyarObjects;
    }

    /**
     * Each element is the user object itself, not wrapped as in parseUserList, and each is tagged
     * ViewType.Chat after binding. A failure stops the loop and returns the entries gathered so
     * far.
     */
    public List<MisyarObject> parseChatSessionObjects(JSONArray jsonArray) {
        List<MisyarObject> misyarObjects = new ArrayList<MisyarObject>();
        Gson gson = new Gson();
        try {
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                MisyarObject misyarObject = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                        MisyarObject.class);
                misyarObject.setType(MisyarObject.ViewType.Chat);
                misyarObjects.add(misyarObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return misyarObjects;
    }

    /**
     * Copies only keys present in the map, leaving other FcmObject fields at their defaults; note
     * the hyphenated "external-link" and "internal-link" keys. Example:
     * {"type":"chat","unread_conv":"3"} sets type "chat" and unread_conv 3 and nothing else.
     */
    public FcmObject parseGCMObject(Map<String, String> data) {
        FcmObject fcmObject = new FcmObject();
        if (data.containsKey("body")) {
            fcmObject.setBody(data.get("body"));
        }
        if (data.containsKey("external-link")) {
            fcmObject.setExternal_link(data.get("external-link"));
        }
        if (data.containsKey("internal-link")) {
            fcmObject.setInternal_link(data.get("internal-link"));
        }
        if (data.containsKey("type")) {
            fcmObject.setType(data.get("type"));
        }
        if (data.containsKey("sender_id")) {
            fcmObject.setSender_id(data.get("sender_id"));
        }
        if (data.containsKey("id")) {
            fcmObject.setId(data.get("id"));
        }
        if (data.containsKey("main_image")) {
            fcmObject.setMain_image(data.get("main_image"));
        }
        if (data.containsKey("age")) {
            fcmObject.setAge(data.get("age"));
        }
        if (data.containsKey("country")) {
            fcmObject.setCountry(data.get("country"));
        }
        if (data.containsKey("title")) {
            fcmObject.setTitle(data.get("title"));
        }
        if (data.containsKey("receiver_id")) {
            fcmObject.setReceiver_id(data.get("receiver_id"));
        }
        if (data.containsKey("username")) {
            fcmObject.setUsername(data.get("username"));
        }
        if (data.containsKey("message")) {
            fcmObject.setMessage(data.get("message"));
        }
        if (data.containsKey("date")) {
            fcmObject.setDate(data.get("date"));
        }
        if (data.containsKey("conv_id")) {
            fcmObject.setConv_id(data.get("conv_id"));
        }
        if (data.containsKey("chat_id")) {
            fcmObject.setChat_id(data.get("chat_id"));
        }
        if (data.containsKey("unread_conv")) {
            // The only converted value; a non-numeric or null value throws NumberFormatException,
            // which is not caught here.
            fcmObject.setUnread_conv(Integer.parseInt(data.get("unread_conv")));
        }
        return fcmObject;
    }

    /**
     * Same fallback as the other catching list methods: on any error the empty list is returned.
     */
    public ArrayList<LikedUsersObject> parseLikedUserList(JSONArray jsonArray) {
        ArrayList<LikedUsersObject> likedUsersObjects = new ArrayList<LikedUsersObject>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<LikedUsersObject>>() {
        }.getType();
        try {
            likedUsersObjects = gson.fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return likedUsersObjects;
    }
}
