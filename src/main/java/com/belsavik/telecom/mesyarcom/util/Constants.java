/*
 * Holds the string keys, storage paths, numeric codes and analytics names shared across the app,
 * as constants with no behaviour of their own. Request parameter names and shared preference keys
 * are plain strings, so two constants with the same value address the same entry wherever they are
 * used. The external storage paths are built once, when the class is first loaded. The nested
 * interfaces group analytics category, action and screen names, and their members are implicitly
 * public, static and final.
 */
package com.belsavik.telecom.mesyarcom.util;

import android.os.Environment;

public class Constants {
    //Api Version
    public static final String CURRENT_API_VERSION = "v12";
    //Request parameter when sending any thing to api for eg id,sender_id ....
    public final static String ID = "id";
    /**
     * Each value here is the literal key text, so changing a value changes what is sent or read
     * under that key, while renaming the constant changes nothing at runtime.
     */
    public final static String NAME_ARRAY = "name";
    public static final String PAGE_NUMBER = "page_number";
    public final static String SENDER_ID = "sender_id";
    public final static String RECEIVER_ID = "receiver_id";
    public final static String GENDER = "gender";
    public final static String RESPONSE = "response";
    public final static String PASSWORD = "password";
    public static final String OLD_PASSWORD = "old_password";
    public static final String NEW_PASSWORD = "new_password";
    public final static String USERNAME = "username";
    public final static String CLIENT_ID = "client_id";
    public final static String HAVE_KIDS = "have_kids";
    /**
     * DATE_OF_BIRTH and D_O_B further down both hold "d_o_b", so either constant names the same
     * parameter.
     */
    public final static String DATE_OF_BIRTH = "d_o_b";
    public final static String MARITAL_STATUS = "marital_status";
    public final static String HAIR_COLOR = "hair_color";
    public final static String EYES_COLOR = "eyes_color";
    public final static String LIKES = "likes";
    public final static String DISLIKES = "dislikes";
    public final static String WIFE_SPECIFICATIONS = "wife_specifications";
    public final static String NOTIFICATION_CHAT = "notification_chat";
    public final static String NOTIFICATION_MATCH = "notification_match";
    public final static String REMAINING = "remaining";
    public final static String REMAINING_MATCHES = "remaining_matches";
    public final static String PROFILE_PICTURE = "profile_pic";
    /**
     * The string value, not the constant name, is what goes out, so the spelling
     * "regestration_type" has to stay exactly as written for the key to match.
     */
    public final static String REGESTRATION_TYPE = "regestration_type";
    public static final String CONVERSATION_ID = "conv_id";
    public static final String SEARCH_OBJECT = "search_object";
    public static final String DELETED_IMAGES = "deleted_images";
    public static final String ABOUT_ME = "about_me";
    public static final String D_O_B = "d_o_b";
    public static final String BODY_HEIGHT = "body_height";
    public static final String BODY_TYPE = "body_type";
    public static final String PARTNER_OBJECT = "partner_object";
    public static final String NATIONALITY = "nationality";
    /**
     * Unlike the snake_case parameter names, PUSH_FILTER and INTENTACTIONMESSAGERECIVE are
     * free-form strings, and any code matching on them must use the exact text, including spaces
     * and case.
     */
    public static final String PUSH_FILTER = "Push Filter Intent";
    public static final String INTENTACTIONMESSAGERECIVE = "intentActionMessage";
    public static final int GROUPS_FRAGMENT_POSITION = 3;
    public static final String USER_OBJECT = "user_object";
    public static final String USER_IMAGE_OBJECT = "user_image_object";
    /**
     * The media type names differ in case ("Video" and "Image" versus "gif"), so a plain equals
     * against them is case-sensitive unless the caller uses equalsIgnoreCase.
     */
    public static final String DOWNLOAD_MEDIA_VIDEO_TYPE = "Video";
    public static final String DOWNLOAD_MEDIA_IMAGE_TYPE = "Image";
    public static final String DOWNLOAD_MEDIA_GIF_TYPE = "gif";
    public static final String INTEREST_USER_ID = "interest_user_id";
    public static final String INTEREST_TYPE = "interest_type";
    public final static String DEVICE_TOKEN = "device_token";
    public static final String DEVICE_TYPE = "device_type";
    public static final String SOCIAL_TOKEN_ID = "social_token_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    // Downloaded images of the Media files
    public static final String DownloadPath = Environment
            .getExternalStorageDirectory().getPath()
            + "/sampleChat/sampleChat Downloads/";

    // Captured image path
    public static final String CaptureImagePath = Environment
            .getExternalStorageDirectory().getPath()
            + "/sampleChat/Media/sampleChat Images/";

    // Captured video path
    public static final String CaptureVideoPath = Environment
            .getExternalStorageDirectory().getPath()
            + "/sampleChat/Media/sampleChat Videos/";

    /**
     * Unlike the three directory constants above, which end in a slash, this is a full file path.
     * Any code writing through it reuses the single name video.mp4 inside a dot-prefixed
     * .Transcode folder. The root comes from getExternalStorageDirectory at class initialisation
     * and is not re-read later.
     */
    public static final String TranscodedVideoPath = Environment
            .getExternalStorageDirectory().getPath()
            + "/sampleChat/Media/" + "sampleChat Videos" + "/.Transcode/video.mp4";

    public static final String SCREEN_TYPE = "ScreenType";
    public static final String LOGIN = "login";
    public static final String SOCIAL_USER_ID = "social_user_id";

    /**
     * Enum constants get their ordinal from declaration order, so reordering or inserting members
     * changes ordinal() for any code that stores or compares it.
     */
    public enum ViewType {
        SplashScreen,
        SettingsScreen,
        MainScreen,
        SearchSettingsScreen
    }

    public static final String ANDROID = "android";
    public final static String PREFERENCES = "preferences";
    public final static String DEVICE_MODEL = "device_model";
    public static final String PREFRENCES_LANGUAGE_TO_LOAD = "prefrences_language_to_load";
    /**
     * Shares the value "client_id" with CLIENT_ID, so the preference key and the request parameter
     * are one and the same string.
     */
    public static final String PREFRENCES_KEY_CLIENT_ID = "client_id";
    public static final String PREFERENCES_KEY_UID = "uid";
    public static final String PREFERENCES_KEY_USER_GENDER = "user_gender";
    public static final String SOCIAL_IMAGE = "SocialImage";
    public static final String SOCIAL_GENDER = "SocialGender";
    /**
     * Stored data is found by the string "isLocked", not by the constant's name, so the value must
     * stay as is even if the constant is renamed, or earlier saved flags would no longer be found.
     */
    public static final String PREFERENCE_IS_LOGED_FROM_SOCIAL_MEDIA = "isLocked";
    public static final String PREFERENCES_IS_COUNTRY_CHANGED = "Is_country_changed";
    // Shared Prefrences
    public static final String PREFERENCE_KEY_TOKEN = "token";
    public static final String PREFERENCE_KEY_IS_LOGGED_IN = "isLoggedIn";
    public static final String PREFERENCE_KEY_IS_TUTORIAL_SHOWN = "isTutorialShownIn";
    public static final String PREFERENCE_KEY_USER_ID = "user_id";
    public static final String PREFERENCE_USER_PACKAGE_ID = "user_subscription";
    public static final String PREFERENCE_KEY_LOGIN_USER_NAME = "login_username";
    /**
     * Equal to PASSWORD above, so the saved login password and the password request parameter use
     * one key string.
     */
    public static final String PREFERENCE_KEY_LOGIN_PASSWORD = "password";
    public static final String PREFERENCE_KEY_USER_IMAGE = "user_image";
    /**
     * DeviceId reads and writes the literal "udid", which matches this value; changing only one
     * side would make the app stop finding the stored device ID.
     */
    public static final String PREFERENCE_KEY_UDID = "udid";
    public static final String PREFERENCE_KEY_ACCESS_TOKEN = "access_token";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String COUNTRY_CODE = "country_code";
    public static final String PREFERENCE_KEY_EMAIL = "email";
    /**
     * AdvertisingIdThread writes this key only after a non-null advertising ID is fetched, so a
     * read can find it absent.
     */
    public static final String PREFERENCE_KEY_ADVERTISING_ID = "advertising_id";
    /**
     * Eye, hair and body codes are numeric strings, and the same digits recur across groups
     * (HAZELEYE and BROWNHAIR are both "3"), so a code identifies a value only together with its
     * group. Within a group the codes are distinct: hair uses 1 to 7, eye 1 to 5 and body 1 to 4.
     */
    public static final String HAZELEYE = "3";
    public static final String BLONDHAIR = "4";
    public static final String BROWNHAIR = "3";
    public static final String BLACKHAIR = "1";
    public static final String WHITEHAIR = "5";
    public static final String REDHAIR = "7";
    public static final String GOLDHAIR = "2";
    public static final String GRAYHAIR = "6";
    public static final String BROWNEYE = "2";
    public static final String BLACKEYE = "1";
    public static final String BLUEEYE = "4";
    public static final String GREENEYE = "5";
    public static final String ATHLETEBODY = "3";
    public static final String ABOVEAVERAGEBODY = "1";
    public static final String AVERAGEBODY = "2";
    public static final String THINBODY = "4";

    // Analytics categories
    public interface AnalyticCategory {
        /**
         * The string value, not the member name, is what gets reported, and several differ from
         * their names, for example Rings_Sent holds "Rings_Sent_Click" and Two_Rings_Packages
         * holds "Two_Rings_Packages_click".
         */
        String RegistrationNewUser = "RegistrationNewUser";
        String Login = "Login";
        String ShareApp = "ShareApp";
        String LikedMe = "LikedMe";
        String Iwillwait = "Iwillwait";
        String Match = "Match";
        String Packages = "Packages";
        String Packages_click = "Packages_click";
        String Rings_Sent = "Rings_Sent_Click";
        String Two_Rings_Packages = "Two_Rings_Packages_click";
        String Swipe = "Swipe";
        String I_Will_Waite = "I_Will_Waite_Click";
        String Upgrade_Account = "Upgrade_Account_Click";
        String UpgradePackage = "UpgradePackage";
        String App_Shared = "App_Shared";
        String Rings = "Rings";
        String New_Registration = "New_Registration";

    }

    // Analytics actions
    public interface AnalyticActions {
        /**
         * Action names are passed as plain strings, so a new action only needs a new member here
         * with the exact text to report.
         */
        String Clicked = "Clicked";
        String Sent = "Sent";
        String Found = "Found";
        String Right = "Right";
        String Left = "Left";
        String User = "User";
        String NewUser = "NewUser";
        String Facebook = "Facebook";
        String Google = "Google";
        String Twitter = "Twitter";
    }

    // Analytics labels
    public interface AnalyticLabel {
    }

    // ScreenNames
    public interface AnlyticScreens {
        String Login = "Login";
        String Registration = "Registration";
        String ForgotPassword = "ForgotPassword";
        String Homepage = "Homepage";
        String EditProfile = "EditProfile";
        String PrivacyPolicy = "PrivacyPolicy";
        /**
         * The value "In-AppPurchases" carries a hyphen that the member name lacks, so any match
         * against recorded screen names must use the value.
         */
        String InAppPurchases = "In-AppPurchases";
        String BlockedList = "BlockedList";
        String RegistrationWizard1 = "RegistrationWizard1";
        String MatchesList = "MatchesList";
        String Chat = "Chat";
        String MoreRings = "MoreRings";
        String PersonMatch = "PersonMatch";
        String RegistrationWizard2 = "RegistrationWizard2";
        String SuperLike = "SuperLike";
        String RegistrationWizard4 = "RegistrationWizard4";
        String SearchSettings = "SearchSettings";
        String SearchLocationSettings = "SearchLocationSettings";
        String ProfileDetails = "ProfileDetails";
        String Settings = "Settings";
        String EditUsername = "EditUsername";
        String EditEmailAddress = "EditEmailAddress";
        String EditPassword = "EditPassword";
        String RegistrationWizard5 = "RegistrationWizard5";
        String EditTallness = "EditTallness";
        String EditBodySize = "EditBodySize";
        String RegistrationWizard6 = "RegistrationWizard6";
        String EditNationality = "EditNationality";
        String EditBirthdate = "EditBirthdate";
        String EditMartialStatus = "EditMartialStatus";
        String EditHairColor = "EditHairColor";
        String RegistrationWizard3 = "RegistrationWizard3";
        String EditEyeColor = "EditEyeColor";
        String PrivacySettings = "PrivacySettings";
        String AboutApp = "AboutApp";
        String TermsAndConditions = "TermsAndConditions";
    }
}
