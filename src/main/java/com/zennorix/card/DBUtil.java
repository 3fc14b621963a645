/*
 * Opens the writable cards database on the first call and keeps its greenDAO session in a static
 * field, so every later caller shares that one session.
 */
package com.zennorix.card;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zennorix.card.model.DaoMaster;
import com.zennorix.card.model.DaoSession;

/**
 * Holds the one greenDAO session of the app, opened on the cards database at first use.
 */
public class DBUtil {

    private static final String DB_NAME = "cards-db";

    /**
     * AppTest sets this field back to null by reflection before each test.
     */
    private static DaoSession daoSession;

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null).getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }
}
