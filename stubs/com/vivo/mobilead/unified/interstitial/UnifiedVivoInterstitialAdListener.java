// Stand-in for the vivo ads SDK (not served anywhere): interstitial events.
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoInterstitialAdListener {
    void onAdShow();

    void onAdClose();

    void onAdReady();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClick();
}
