// Stand-in for the vivo ads SDK (not served anywhere): a loaded interstitial shows once, full screen.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.graphics.Color;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd extends StandInAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private boolean ready = false;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        ready = true;
        listener.onAdReady();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        // A tap here only dismisses the ad and never reaches onAdClick, which the vivo SDK's
        // interstitial calls when its ad is clicked.
        showFullScreen("AD interstitial", Color.rgb(120, 40, 140), listener::onAdClose);
        listener.onAdShow();
    }
}
