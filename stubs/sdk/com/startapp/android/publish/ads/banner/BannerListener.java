/* Stand-in for the StartApp SDK, which no registry serves: no ad network here, so every load fails. */
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
