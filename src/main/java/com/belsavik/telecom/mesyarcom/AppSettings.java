/*
 * Constant strings used elsewhere in the app: two ad unit identifiers and five fixed labels, all
 * public, static and final so callers read them without an instance.
 */
package com.belsavik.telecom.mesyarcom;

public class AppSettings {
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/2247696110";
    public static final String App_Open = "App_Open";
    public static final String Ring_Purchase = "Ring_Purchase";
    public static final String Package_Purchase = "Package_Purchase";
    public static final String Offer_Purchase = "Offer_Purchase";
    public static final String Boost_Purchase = "Boost_Purchase";
}
