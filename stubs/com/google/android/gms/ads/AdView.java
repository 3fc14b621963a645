// Stand-in for AdMob's banner AdView: an empty view that never has an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs here; AdMob's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "No ad (stand-in)");
    }
}
