/* Stand-in for the StartApp SDK, which no registry serves: no ad network here, so every load fails. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    /** The banner loads itself; here the load fails as soon as there is a listener to tell. */
    public void setBannerListener(BannerListener bannerListener) {
        Log.d("AdStub", "startapp banner: no fill");
        bannerListener.onFailedToReceiveAd(this);
    }
}
