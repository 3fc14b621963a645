// Stand-in for the AirPush SDK's Main: it has no ad, and answers every request with onError.
package com.mxapah.mjrlsx263996;

import android.app.Activity;

public class Main {

    private static final String NO_AD = "no ad";

    public Main(Activity activity, AdListener adListener) {
    }

    public void startInterstitialAd(AdConfig.AdType adType, AdListener adListener) {
        adListener.onError(AdListener.ErrorType.NO_AD, NO_AD);
    }

    public void start360BannerAd(AdListener adListener) {
        adListener.onError(AdListener.ErrorType.NO_AD, NO_AD);
    }
}
