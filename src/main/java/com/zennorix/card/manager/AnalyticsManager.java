/*
 * Holds one process-wide Google Analytics tracker and a set of prebuilt event hits. Callers get
 * the instance with getInstance, optionally set a screen name on the tracker, and send one of the
 * EVENT_ maps, as HomeFragment does on delete and on "more apps". The constructor configures
 * dispatch, the tracker id and the collection flags once, on the first getInstance call.
 */
package com.zennorix.card.manager;

import android.content.Context;
import android.util.Log;

import com.zennorix.card.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Screen names passed to Tracker.setScreenName before an event is sent.
     */
    public static final String TRACKER_SCREEN_LIST = "Home List";
    public static final String TRACKER_SCREEN_CARD = "Card Create";

    private static AnalyticsManager instance = null;

    /**
     * Each event map is built once when the class loads and reused for every send; only category,
     * action and label differ between them.
     */
    public static final Map<String, String> EVENT_SHARE_CARD = new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("click")
            .setLabel("Share Card")
            .build();
    public static final Map<String, String> EVENT_EXPORTED_CARD = new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("click")
            .setLabel("Exported Card")
            .build();
    public static final Map<String, String> EVENT_DELETED_CARD = new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("click")
            .setLabel("Deleted Card")
            .build();
    public static final Map<String, String> EVENT_MORE_APPS_CARD = new HitBuilders.EventBuilder()
            .setCategory("EXTERNAL")
            .setAction("click")
            .setLabel("Other Apps")
            .build();
    public static final Map<String, String> EVENT_SAVED_CARD = new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("click")
            .setLabel("Saved Card")
            .build();

    public static final Map<String, String> EVENT_NEW_CARD = new HitBuilders.EventBuilder()
            .setCategory("FLOW")
            .setAction("click")
            .setLabel("New Card")
            .build();

    public static final Map<String, String> EVENT_EDIT_CARD = new HitBuilders.EventBuilder()
            .setCategory("FLOW")
            .setAction("click")
            .setLabel("Edit Card")
            .build();

    private final GoogleAnalytics analytics;
    private final Tracker tracker;

    /**
     * Protected so that outside code normally goes through getInstance instead of creating more
     * trackers.
     */
    protected AnalyticsManager(Context context) {
        Log.d(TAG, "## Initializing Analytics...");

        analytics = GoogleAnalytics.getInstance(context);
        // Queued hits are dispatched every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // The tracker id is read from the analytics_tracker_id string resource.
        tracker = analytics.newTracker(context.getString(R.string.analytics_tracker_id));

        // Uncaught exceptions are not reported, while advertising-id collection and automatic
        // activity screen tracking are on.
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

    }


    /**
     * Returns the singleton instance of this class.
     *
     * @param context an application context
     * @return the singleton instance of this class
     */
    public static AnalyticsManager getInstance(Context context) {
        // Only the first call's context is used to build the instance; later calls return the same
        // object whatever context they pass.
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }

        return instance;
    }

    /**
     * @return the google analytics tracker
     */
    public Tracker getTracker() {
        return tracker;
    }

    public GoogleAnalytics getAnalytics() {
        return analytics;
    }
}
