/* Stand-in for the StartApp SDK, which no registry serves: no ad network here, so every load fails. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
