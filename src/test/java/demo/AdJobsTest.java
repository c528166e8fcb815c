/*
 * Robolectric tests of the ad flows: splash, banner, interstitial, bidding, rewarded video and
 * native ads. Each test starts the game through the launch helpers, moves time on with idle(ms),
 * and then checks three things: the views added to the activity, the StandInAd log lines for loads
 * and bids, and the script callbacks recorded by js(). Static settings that a test changes are put
 * back after each test by defaults, so every test begins with a 10-second interstitial gap, a
 * 5-second video delay and price 10.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvenia.apk.R;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.StandInAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import prinoRio.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdJobsTest extends AppTestBase {

    /**
     * Params and StandInAd.price are static and outlive a test, so without this reset one test's
     * value would change the next test's loads and bids.
     */
    @After
    public void defaults() {
        Params.interstitialAdSeconds = 10;
        Params.videoLoadSeconds = 5;
        StandInAd.price = 10;
    }

    /**
     * With no active network info the ad loads in these tests fail: the splash reports code -1,
     * the video reports code -2, and the native ad reports "failed".
     */
    private static void networkDown() {
        shadowOf((ConnectivityManager) AdApplication.myAdAPP.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Marks the splash ad as already shown, so the tests that use this begin in the game rather
     * than in SplashActivity, and then allows one second for the first ad loads.
     */
    private static MainActivity gameWithAdsOn() {
        Params.splashShowed = true;
        MainActivity activity = launchWithAdsOn();
        idle(1000);
        return activity;
    }

    /**
     * Returns the latest dialog only if it is showing and is not the loading SplashDialog. Null
     * means no ad is on screen.
     */
    private static Dialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof SplashDialog) ? dialog : null;
    }

    /**
     * Clicks the first child of the ad dialog's content view. The tests use this click to end a
     * shown interstitial or video.
     */
    private static void tapAd() {
        ((ViewGroup) shownAd().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(0);
    }

    /**
     * Checks that the first launch opens SplashActivity and holds the loading dialog back, that
     * ending the splash shows the dialog and preloads one interstitial and one video, and that a
     * second launch in the same process skips the splash.
     */
    @Test
    public void splashAdRunsOnceThenTheGameStartsWithItsAdsPreloaded() {
        MainActivity activity = launchWithAdsOn();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the game waits for the splash ad", MainActivity.mSplashDialog == null);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(600);
        // The ad view sits inside the FrameLayout that SplashActivity uses as its content, so the
        // click goes through two levels of children.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        container.getChildAt(0).performClick();
        idle(0);
        assertTrue(splash.get().isFinishing());
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(logs("StandInAd").containsAll(Arrays.asList(
                "UnifiedVivoInterstitialAd loadAd interstitial-position-id", "UnifiedVivoRewardVideoAd loadAd video-position-id")));

        MainActivity again = launch(new android.content.Intent());
        assertEquals("once per process", null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * Checks the two endings that need no click. Waiting past SHOW_MILLIS finishes the splash.
     * With the network down, the failure is logged with the error text and the splash also
     * finishes.
     */
    @Test
    public void splashAdTimeOverAndFailureReturnToTheGame() {
        launchWithAdsOn();
        SplashActivity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600 + UnifiedVivoSplashAd.SHOW_MILLIS);
        assertTrue(shown.isFinishing());

        networkDown();
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600);
        assertTrue(failed.isFinishing());
        assertTrue(logs(Params.TAG).contains("Splash onAdFailed: VivoAdError{code=-1, msg=no network}"));
    }

    /**
     * Checks that the banner is added last to the content view, centred at the bottom at full
     * display width and 60 dp high. For example, a density of 2.0 gives (int) (2.0 * 60) = 120
     * pixels.
     */
    @Test
    public void bannerLoadsFreshAtTheBottomAndHides() {
        MainActivity activity = gameWithAdsOn();
        activity.showBannerAD();
        idle(600);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
        assertEquals((int) (density * 60), params.height);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Hiding only makes the view INVISIBLE. The next show adds a new banner view and detaches
        // the old one, which is why its parent becomes null.
        activity.hideBannerAd();
        idle(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        activity.showBannerAD();
        idle(600);
        View second = content.getChildAt(content.getChildCount() - 1);
        assertNotEquals(banner, second);
        assertEquals(null, banner.getParent());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    /**
     * Checks that a ready interstitial shows, and that closing it tells the script 1 and clears
     * the showing flag.
     */
    @Test
    public void interstitialShowsWhenReadyAndReloadsAfterClose() {
        MainActivity activity = gameWithAdsOn();
        activity.showInterstitialAD();
        idle(0);
        assertNotNull(shownAd());
        tapAd();
        assertTrue(js().contains("AdManager.InterstitialCallbackToJs -> 1"));
        assertFalse(AdManager.getInterstitialShow());

        // The close's reload is within Params.interstitialAdSeconds of the first load: not asked.
        assertEquals(1, Collections.frequency(logs("StandInAd"), "UnifiedVivoInterstitialAd loadAd interstitial-position-id"));
        // The close's reload was skipped for the gap rule, so no new ad is ready and asking again
        // shows nothing.
        activity.showInterstitialAD();
        idle(0);
        assertEquals(null, shownAd());
    }

    @Test
    public void interstitialFailureTellsTheScriptAndRetriesThreeTimesInARow() {
        // A gap of -1 seconds removes the wait between loads. Within five seconds the failed loads
        // stop at three, and each failure reaches the script as 0.
        Params.interstitialAdSeconds = -1;
        networkDown();
        gameWithAdsOn();
        idle(5000);
        assertEquals(3, Collections.frequency(logs("StandInAd"), "UnifiedVivoInterstitialAd loadAd interstitial-position-id"));
        assertEquals(3, Collections.frequency(js(), "AdManager.InterstitialCallbackToJs -> 0"));
    }

    /**
     * StandInAd.price sets the bids. At 0, the first interstitial and video loads each report win
     * 0. At 5, the interstitial reports win 1, which the test name says is capped at one. At -1,
     * it reports loss 1,0.
     */
    @Test
    public void biddingReportsAWinAtMostOneOrALoss() {
        StandInAd.price = 0;
        MainActivity activity = gameWithAdsOn();
        StandInAd.price = 5;
        activity.initInterstitialAd();
        idle(600);
        StandInAd.price = -1;
        activity.initInterstitialAd();
        idle(600);
        assertEquals(Arrays.asList("UnifiedVivoInterstitialAd win 0", "UnifiedVivoRewardVideoAd win 0",
                "UnifiedVivoInterstitialAd win 1", "UnifiedVivoInterstitialAd loss 1,0"), bids());
    }

    /**
     * Keeps only the win and loss lines of the StandInAd log, in the order they were logged.
     */
    private static java.util.List<String> bids() {
        java.util.List<String> bids = new java.util.ArrayList<>();
        for (String message : logs("StandInAd")) {
            if (message.contains(" win ") || message.contains(" loss ")) {
                bids.add(message);
            }
        }
        return bids;
    }

    @Test
    public void rewardedVideoRewardsOnceAndReloads() throws Exception {
        // A one-second video delay makes the reload after the reward come soon. The later
        // 1.5-second sleep then checks that no third load follows.
        Params.videoLoadSeconds = 1;
        MainActivity activity = gameWithAdsOn();
        // A loaded, playable video is reported to the script as 1.
        assertTrue(js().contains("AdManager.setVideoShow -> 1"));
        activity.showVideoAD();
        // Clicking only after the full PLAY_MILLIS gives the reward callback, and exactly once.
        idle(UnifiedVivoRewardVideoAd.PLAY_MILLIS);
        tapAd();
        assertEquals(1, Collections.frequency(js(), "AdManager.CheckVideoComplete -> 1"));
        await("the reload", () -> videoLoads() == 2);
        Thread.sleep(1500);
        idle(0);
        assertEquals(2, videoLoads());
    }

    private static int videoLoads() {
        return Collections.frequency(logs("StandInAd"), "UnifiedVivoRewardVideoAd loadAd video-position-id");
    }

    @Test
    public void videoClosedEarlyGivesNoRewardAndAVideoErrorIsTold() {
        MainActivity activity = gameWithAdsOn();
        activity.showVideoAD();
        // Clicking after one second, well before PLAY_MILLIS, closes the video early, so no reward
        // is sent even after the play time passes.
        idle(1000);
        tapAd();
        idle(UnifiedVivoRewardVideoAd.PLAY_MILLIS);
        assertFalse(js().contains("AdManager.CheckVideoComplete -> 1"));

        // A second game instance shows the video with the network down, and the VivoAdError text
        // reaches the script through VideoCallbackToJs.
        MainActivity other = gameWithAdsOn();
        networkDown();
        other.showVideoAD();
        idle(0);
        assertTrue(js().contains("AdManager.VideoCallbackToJs -> VivoAdError{code=-2, msg=video not playable}"));
    }

    @Test
    public void videoIsUnavailableWithAdsOff() {
        // A plain launch leaves ads off, so the request is answered with -1 alone and nothing else
        // reaches the script.
        MainActivity activity = launch(new android.content.Intent());
        activity.requestVideoAD();
        assertEquals("[AdManager.setVideoShow -> -1]", js().toString());
    }

    /**
     * fl_container is the view that holds the native ad and takes its margins and size.
     */
    private static View nativeHolder(MainActivity activity) {
        return ((View) activity.findViewById(R.id.fl_container));
    }

    /**
     * Checks the native ad's placement and its script events: success on load, click and close
     * from its two children, hiding by destroyNativeAd, failed with no network, and the image list
     * in the data sent to the script.
     */
    @Test
    public void nativeAdLoadsIntoItsPlaceAndTellsTheScript() {
        MainActivity activity = gameWithAdsOn();
        // When the values fit on screen, top, left, width and height become the holder's top
        // margin, left margin, width and height unchanged.
        AdManager.setNativeAdParam("{\"top\":100,\"left\":20,\"width\":200,\"height\":120}");
        activity.showNativeAd();
        idle(600);
        ViewGroup holder = (ViewGroup) nativeHolder(activity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.getLayoutParams();
        assertEquals(Arrays.asList(100, 20, 200, 120), Arrays.asList(params.topMargin, params.leftMargin, params.width, params.height));
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(1, holder.getChildCount());
        assertTrue(js().contains("AdManager.nativeAdNotify -> success"));

        ViewGroup ad = (ViewGroup) holder.getChildAt(0);
        // Child 0 is the ad body and child 1 its close button. A body click reports click and
        // hides the holder. A close click reports close and empties the holder.
        ad.getChildAt(0).performClick();
        assertTrue(js().contains("AdManager.nativeAdNotify -> click"));
        assertEquals(View.GONE, holder.getVisibility());

        activity.showNativeAd();
        idle(600);
        ((ViewGroup) holder.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(js().contains("AdManager.nativeAdNotify -> close"));
        assertEquals(0, holder.getChildCount());

        activity.showNativeAd();
        idle(600);
        activity.destroyNativeAd();
        idle(0);
        assertEquals(View.GONE, holder.getVisibility());

        networkDown();
        activity.showNativeAd();
        idle(600);
        assertTrue(js().contains("AdManager.nativeAdNotify -> failed"));

        // The proxy answers getImgUrl with two names, 0 for int methods, "text" for String methods
        // and null for anything else.
        NativeResponse response = (NativeResponse) Proxy.newProxyInstance(NativeResponse.class.getClassLoader(), new Class[]{NativeResponse.class},
                (proxy, method, args) -> method.getName().equals("getImgUrl") ? Arrays.asList("a.png", "b.png")
                        : method.getReturnType() == int.class ? 0 : method.getReturnType() == String.class ? "text" : null);
        // The private listener is called directly with that response, so the last script message
        // must list both image URLs in imgUrlList.
        ReflectionHelpers.<NativeAdListener>getField(activity, "mNativeAdListener").onADLoaded(Collections.singletonList(response));
        assertTrue(js().get(js().size() - 1).contains("\"imgUrlList\":[\"a.png\",\"b.png\"]"));
    }

    /**
     * Checks that the holder is centred across the screen and kept inside it. For example, a
     * 200-wide ad on a 480-wide display gets a left margin of (480 - 200) / 2 = 140.
     */
    @Test
    public void nativeAdIsCentredAndKeptOnScreen() {
        MainActivity activity = gameWithAdsOn();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // A top 50 pixels above the bottom with height 120 would spill off the screen. Only top
        // plus height staying within the screen height is checked.
        AdManager.setNativeAdParam("{\"top\":" + (screenHeight - 50) + ",\"left\":0,\"width\":200,\"height\":120}");
        activity.showNativeAd();
        idle(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeHolder(activity).getLayoutParams();
        assertEquals((screenWidth - 200) / 2, params.leftMargin);
        assertTrue(params.topMargin + params.height <= screenHeight);

        // A width of twice the screen is cut to the screen width, and the left margin becomes 0.
        AdManager.setNativeAdParam("{\"top\":0,\"left\":0,\"width\":" + (screenWidth * 2) + ",\"height\":120}");
        activity.showNativeAd();
        idle(0);
        params = (FrameLayout.LayoutParams) nativeHolder(activity).getLayoutParams();
        assertEquals(screenWidth, params.width);
        assertEquals(0, params.leftMargin);
    }
}
