/*
 * Shows the first_open_create_toast message as a Crouton on the given activity, using the duration
 * from Config.CROUTON_INFO_DURATION and a fixed background color.
 */
package com.zennorix.card.utils;

import android.app.Activity;

import com.zennorix.card.Config;
import com.zennorix.card.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonUtil {

    /**
     * A new Configuration and Style are built on each call. The Crouton is attached to the
     * activity passed in, so that activity must still be showing.
     */
    public static void showCroutonInfo(Activity context) {

        // show info toast
        Configuration config = new Configuration.Builder()
                .setDuration(Config.CROUTON_INFO_DURATION)
                .build();

        Style style = new Style.Builder()
                .setConfiguration(config)
                .setBackgroundColorValue(0xFF33B5E5)
                .build();

        Crouton.makeText(context, R.string.first_open_create_toast, style).show();
    }

}
