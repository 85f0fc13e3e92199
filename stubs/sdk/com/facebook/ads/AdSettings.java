/* Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad network here, so every load fails. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; the real method registers the device to get test ads.
     */
    public static void addTestDevice(String deviceId) {
    }
}
