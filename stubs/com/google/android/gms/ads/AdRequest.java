// Stand-in for AdMob's AdRequest: carries the targeting that the app sets; no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int GENDER_MALE = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Gender is ignored here; AdMob's builder keeps it for the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
