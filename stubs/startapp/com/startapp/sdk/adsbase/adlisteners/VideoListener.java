// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here).
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {
    void onVideoCompleted();
}
