/* Stand-in for the StartApp SDK, which no registry serves: no ad network here, so every load fails. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener adEventListener) {
        Log.d("AdStub", "startapp interstitial: no fill");
        // Fails inside loadAd; the real SDK calls back later.
        adEventListener.onFailedToReceiveAd(this);
    }

    public boolean showAd() {
        return false;
    }
}
