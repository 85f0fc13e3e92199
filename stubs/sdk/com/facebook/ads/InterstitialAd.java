/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network here, so every load fails. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.d("AdStub", "facebook interstitial: no fill");
        // Calls onError inside loadAd; the real SDK answers later.
        adListener.onError(this, new AdError());
    }

    public boolean show() {
        return false;
    }
}
