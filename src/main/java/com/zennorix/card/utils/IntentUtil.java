/*
 * Sends the user to the store listing of the publisher's apps, trying the market scheme first and
 * the web store search second.
 */
package com.zennorix.card.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    private static final String DEVELOPER_NAME = "Zennorix";

    /**
     * Opens the maker's page in the store app; when no app handles market: the web store page is
     * used instead.
     */
    public static void openOtherAppIntent(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + DEVELOPER_NAME)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:" + DEVELOPER_NAME)));
        }
    }
}
