// Stand-in for the AirPush SDK's AdListener: the callbacks of an AirPush ad.
package com.mxapah.mjrlsx263996;

public interface AdListener {

    enum ErrorType {
        NO_AD
    }

    void onError(ErrorType errorType, String message);

    void onAdLoading();

    void onAdLoaded();

    void onAdExpanded();

    void onAdClicked();

    void onAdClosed();

    void onAdCached(AdConfig.AdType adType);
}
