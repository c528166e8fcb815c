/*
 * Shows the splash ad in a bare FrameLayout that onCreate sets as the content, loading it with the
 * position id from the app's "splash" meta-data value. The SDK's listener callbacks drive the
 * rest. A ready ad view is added to the container. Failure, skip and the end of the show time each
 * call backToGame, which resumes the game through MainActivity.myMainActivity and then finishes
 * this activity.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * Shows the splash ad, then hands back to the game.
 */
public class SplashActivity extends Activity implements UnifiedVivoSplashAdListener {
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        // The activity is passed as both the context and the listener, and the ad object is not
        // kept in a field, so the callbacks below are its only way back here.
        new UnifiedVivoSplashAd(this, this, new AdParams.Builder(AdApplication.myAdAPP.meta("splash")).build()).loadAd();
    }

    @Override
    public void onAdReady(View adView) {
        Log.d(Params.TAG, "Splash onAdReady");
        mContainer.addView(adView);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        Log.d(Params.TAG, "Splash onAdFailed: " + vivoAdError);
        backToGame();
    }

    @Override
    public void onAdShow() {
        Log.d(Params.TAG, "Splash onAdShow");
    }

    @Override
    public void onAdSkip() {
        Log.d(Params.TAG, "Splash onAdSkip");
        backToGame();
    }

    @Override
    public void onAdTimeOver() {
        Log.d(Params.TAG, "Splash onAdTimeOver");
        backToGame();
    }

    /**
     * Three callbacks reach this. onAdShow and onAdReady do not end the splash.
     */
    private void backToGame() {
        MainActivity.myMainActivity.backGameInit();
        finish();
    }
}
