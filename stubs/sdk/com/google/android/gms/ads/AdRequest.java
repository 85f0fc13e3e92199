/* Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry serves: no ad network here, so every load fails. */
package com.google.android.gms.ads;

public class AdRequest {
    /** Code handed to AdListener.onAdFailedToLoad when no ad could be had. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Drops the id, which the real builder keeps.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
