// Stand-in for the AirPush SDK's AdConfig: takes the settings that the app gives; nothing is sent.
package com.mxapah.mjrlsx263996;

public class AdConfig {

    public enum AdType {
        smartwall
    }

    public enum EulaLanguage {
        ENGLISH
    }

    public static void setAppId(int appId) {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void setEulaListener(EulaListener eulaListener) {
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
    }

    public static void setPlacementId(int placementId) {
    }

    public static void setEulaLanguage(EulaLanguage eulaLanguage) {
    }
}
