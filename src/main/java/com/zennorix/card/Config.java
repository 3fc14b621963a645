/*
 * Holds the app's shared constants: preference keys, ad unit ids, an export folder name, a
 * notification duration, a version number and a start-up flag.
 */
package com.zennorix.card;

public class Config {
    public static final String PACKAGE_NAME = "com.zennorix.card";
    public static final String APP_FIRST_TIME_KEY = "APP_FIRST_TIME";
    /**
     * MainActivity reads and writes this key as a boolean that stops the rate dialog from
     * returning once set.
     */
    public static String APP_RATED_KEY = "APP_RATED";
    public static String FIRST_OPEN_KEY = "FIRST_OPEN";
    /**
     * Saved-card counter that MainActivity counts up on each save.
     */
    public static final String CARD_CREATED_KEY = "CARD_CREATED";
    public static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static final String FOLDER_EXPORT = "/UltimTeam";
    public static final int CROUTON_INFO_DURATION = 10000;
    public static final int CURRENT_VERSION = 1;
    public static final boolean LOAD_AT_START = false;
}
