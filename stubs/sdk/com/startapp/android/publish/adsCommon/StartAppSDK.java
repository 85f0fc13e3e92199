/* Stand-in for the StartApp SDK, which no registry serves: no ad network here, so every load fails. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * Does nothing; the real SDK sets itself up here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
