/* Stand-in for the Google Mobile Ads (AdMob) SDK, which no registry serves: no ad network here, so every load fails. */
package com.google.android.gms.ads;

/**
 * An enum here; the SDK's AdSize is a class.
 */
public enum AdSize {
    SMART_BANNER
}
