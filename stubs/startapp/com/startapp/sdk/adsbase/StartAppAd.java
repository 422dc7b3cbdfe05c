// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): every load receives an ad, and showing it
// plays it to its end at once.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        // Always succeeds at once, never calling onFailedToReceiveAd, unlike the network-loading
        // StartApp SDK.
        listener.onReceiveAd(new Ad());
    }

    public void showAd() {
        if (videoListener != null) videoListener.onVideoCompleted();
    }
}
