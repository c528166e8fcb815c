// Stand-in for the vivo ads SDK (not served anywhere): a rewarded "video" that plays for
// PLAY_MILLIS full screen, then rewards; closing earlier ends it without reward.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.graphics.Color;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd extends StandInAd {
    public static final long PLAY_MILLIS = 5000;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean ready = false;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void onLoaded() {
        ready = true;
        listener.onAdReady();
        mediaListener.onVideoCached();
    }

    @Override
    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        // Without a network, the stub reports a video error with code -2 after the ad loaded. It
        // never calls onAdClick, which the vivo SDK calls when the video ad is clicked.
        if (!networkConnected()) {
            mediaListener.onVideoError(new VivoAdError(-2, "video not playable"));
            return;
        }
        Runnable played = () -> {
            mediaListener.onVideoCompletion();
            listener.onRewardVerify();
        };
        showFullScreen("AD video", Color.rgb(160, 30, 30), () -> {
            handler.removeCallbacks(played);
            listener.onAdClose();
        });
        listener.onAdShow();
        mediaListener.onVideoStart();
        mediaListener.onVideoPlay();
        handler.postDelayed(played, PLAY_MILLIS);
    }
}
