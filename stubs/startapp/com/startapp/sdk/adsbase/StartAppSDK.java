// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    /**
     * Empty here, whereas the StartApp SDK initializes itself with the given app id.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
