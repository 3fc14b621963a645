/*
 * Gives access to one private SharedPreferences file named "SHARED_PREFERENCE". The static getters
 * reopen it on each call, and clearUserData wipes it.
 */
package com.zennorix.card.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Responsible for managing global variables to the app like SharedPreferences.
 */
public class AppManager {

    private static final String TAG =   "SharedPrefUtil";

    public static SharedPreferences getSharedPref(Context context){
        return context.getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPrefEditor(Context context){
        return context.getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE).edit();
    }

    public void clearUserData(Context context) {
        // Removes every key in this preferences file; apply writes the change to disk
        // asynchronously.
        getSharedPrefEditor(context).clear().apply();
    }
}
