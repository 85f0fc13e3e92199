/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network here, so every load fails. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Log.d("AdStub", "facebook banner: no fill");
        // Calls onError inside loadAd; the real SDK answers later.
        adListener.onError(this, new AdError());
    }
}
