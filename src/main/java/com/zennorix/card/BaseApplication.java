/*
 * Application subclass whose onCreate only calls the superclass implementation.
 */
package com.zennorix.card;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
