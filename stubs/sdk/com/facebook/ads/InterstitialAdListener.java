/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network here, so every load fails. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
