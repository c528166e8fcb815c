/*
 * Robolectric tests of the app side of the script bridge and the activity. They cover consent and
 * SDK start, login by version string, the phone-state permission, app info and channel,
 * game-center links, the back-key exit dialog, the loading box, analytics events, lifecycle, game
 * logs, stored numbers, the network prompt and full screen. Each test calls ApkManager or the
 * activity the way the script or the system would. It then checks the script replies from js(),
 * the analytics events from umeng() and the log lines per tag.
 */
package demo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import prinoRio.ApkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppJobsTest extends AppTestBase {

    /**
     * The permission requested at a later launch, with request code 0x400.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * initSDK answers the script with 0 at once, stores consent, starts the SDKs and later logs
     * in, so the test waits for the login with await.
     */
    @Test
    public void initSdkStoresConsentStartsTheSdksAndLogsIn() throws Exception {
        launch(new Intent());
        ApkManager.sendMsg("initSDK", "1.0.9");
        assertEquals("[ApkManager.sendMsg -> 0]", js().toString());

        await("login", () -> logs("VivoUnionSDK").contains("login"));
        assertTrue(logs("VivoUnionSDK").contains("onPrivacyAgreed"));
        assertTrue(Params.platFormSdkInited && Params.UmengInited);
        // Clearing the in-memory flag makes getUserAgreed read the stored preference, which shows
        // that consent survives a new launch.
        Params.userAgreed = false;
        assertTrue("consent lasts across launches", Params.getUserAgreed());
    }

    @Test
    public void versionWithFourPartsDoesNotLogIn() throws Exception {
        launch(new Intent());
        // The four-part version is logged as "checkLogin,validVer:4" and no login follows. The 200
        // ms sleep gives a late login time to show up before the checks.
        ApkManager.sendMsg("initSDK", "1.0.9.1");
        await("checkLogin", () -> logs(Params.TAG).contains("checkLogin,validVer:4"));
        Thread.sleep(200);
        assertFalse(logs("VivoUnionSDK").contains("login"));
        assertFalse(Params.userLogined);
    }

    /**
     * A stage other than initSDK gets the same 0 reply but starts no task and stores no consent.
     */
    @Test
    public void otherStageOnlyAcks() {
        launch(new Intent());
        ApkManager.sendMsg("gameStart", "1.0.9");
        assertEquals("[ApkManager.sendMsg -> 0]", js().toString());
        assertNull(ApkManager.task);
        assertFalse(Params.getUserAgreed());
    }

    @Test
    public void laterLaunchAsksForThePhoneStateAndSwitchesAdsOnWhenGranted() {
        // With consent stored before the launch, openApp is the only analytics event, and
        // READ_PHONE_STATE is requested with code 0x400.
        Params.setUserAgreed();
        MainActivity activity = launch(new Intent());
        assertEquals(Arrays.asList("openApp"), umeng());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0x400, request.requestCode);
        assertEquals(PHONE, request.requestedPermissions[0]);

        // Granting starts SplashActivity. getKeyLong returns -1 for the permission key, which
        // shows that no denial time was stored.
        activity.onRequestPermissionsResult(0x400, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, activity.getKeyLong(PHONE));
    }

    @Test
    public void deniedPhoneStateStillSwitchesAdsOnAndIsNotAskedAgainWithinADay() {
        Params.setUserAgreed();
        Params.splashShowed = true;
        MainActivity activity = launch(new Intent());
        // Denying stores a time above 0 under the permission key, opens the app's details settings
        // page, and still switches ads on.
        activity.onRequestPermissionsResult(0x400, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.getKeyLong(PHONE) > 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue("ads on: the interstitial loads", logs("StandInAd").contains("UnifiedVivoInterstitialAd loadAd interstitial-position-id"));

        // A launch soon after the denial asks nothing. Moving the stored time back by 2 * 24 *
        // 3600 makes the next launch ask again.
        MainActivity again = launch(new Intent());
        assertNull(shadowOf(again).getLastRequestedPermission());

        again.setKeyLong(PHONE, again.getKeyLong(PHONE) - 2 * 24 * 3600);
        assertNotNull(shadowOf(launch(new Intent())).getLastRequestedPermission());
    }

    /**
     * The script gets the label, the application id, a JSON of package, name and version, and
     * channel 3, in call order.
     */
    @Test
    public void appInfoReachesTheScript() {
        launch(new Intent());
        ApkManager.GetAppName();
        ApkManager.GetApplicationId();
        ApkManager.GetAppInfo();
        ApkManager.CheckChannel();
        assertEquals(Arrays.asList(
                "ApkManager.GetAppName -> Game",
                "ApkManager.GetApplicationId -> com.velvenia.apkxxldzz.vivo",
                "ApkManager.GetAppInfo -> {\"packageName\":\"com.velvenia.apkxxldzz.vivo\",\"appName\":\"Game\",\"appVersion\":\"1.0.9\"}",
                "ApkManager.CheckChannel -> 3"), js());
    }

    @Test
    public void gameCenterLaunchAndJumpBack() {
        // The fromPackage extra marks a launch from the game center. The jump link carries the
        // package name both as pkgName and inside t_from, with a privilege_start_uri extra.
        MainActivity activity = launch(new Intent().putExtra("fromPackage", "com.vivo.game"));
        ApkManager.IsFromGameCenter();
        assertEquals("[ApkManager.IsFromGameCenter -> 1]", js().toString());

        ApkManager.JumpToGameCenter();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.velvenia.apkxxldzz.vivo&t_from=Privilege_com.velvenia.apkxxldzz.vivo",
                jump.getDataString());
        assertEquals("game://com.velvenia.apkxxldzz.vivo", jump.getStringExtra("privilege_start_uri"));
    }

    /**
     * Sends a full key press, down then up, as the system would.
     */
    private static void pressBackKey(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Null unless the latest dialog is an AlertDialog that is still showing.
     */
    private static AlertDialog exitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Before sdkInit, neither the back key nor the script's PressBack shows a dialog. After it,
     * the negative button keeps the game running, and the positive button finishes the activity
     * and kills the process.
     */
    @Test
    public void backOpensThePlatformExitDialogOnceTheSdkIsStarted() {
        MainActivity activity = launch(new Intent());
        pressBackKey(activity);
        ApkManager.PressBack();
        idle(100);
        assertNull("nothing before SDK init", exitDialog());
        assertFalse(activity.isFinishing());

        AdApplication.myAdAPP.sdkInit();
        pressBackKey(activity);
        exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertNull(exitDialog());
        assertFalse(activity.isFinishing());

        ApkManager.PressBack();
        idle(100);
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * While the exit dialog is open, a second PressBack brings up no new dialog, so the same
     * dialog is still the latest one.
     */
    @Test
    public void scriptPressBackOpensOneDialogUntilItIsAnswered() {
        launch(new Intent());
        AdApplication.myAdAPP.sdkInit();
        ApkManager.PressBack();
        idle(100);
        AlertDialog first = exitDialog();
        ApkManager.PressBack();
        idle(100);
        assertEquals(first, exitDialog());
    }

    /**
     * ExitGame finishes the activity and kills the process with no dialog.
     */
    @Test
    public void exitGameEndsTheApp() {
        MainActivity activity = launch(new Intent());
        ApkManager.ExitGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static String splashText() {
        ViewGroup content = MainActivity.mSplashDialog.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * Each progress value is shown as "Loading N%". The box stays up 0.9 s after the last update,
     * then hides by itself, and loadingComplete is sent to analytics.
     */
    @Test
    public void loadingProgressShowsThenHidesAfterTheLastUpdate() throws Exception {
        Params.splashShowed = true;
        launchWithAdsOn();
        ApkManager.setLoadingProgress("40");
        idle(0);
        assertEquals("Loading 40%", splashText());
        ApkManager.setLoadingProgress("80");
        idle(0);
        assertEquals("Loading 80%", splashText());
        Thread.sleep(900);
        idle(0);
        assertTrue("still loading 0.9 s after the last update", MainActivity.mSplashDialog.isShowing());

        await("the splash hidden", () -> !MainActivity.mSplashDialog.isShowing());
        assertTrue(umeng().contains("loadingComplete"));
    }

    /**
     * hideLoadingView hides the box at once. Without consent, not even the loading event is sent.
     */
    @Test
    public void hideLoadingViewHidesAtOnce() {
        launch(new Intent());
        ApkManager.setLoadingProgress("0");
        ApkManager.hideLoadingView();
        idle(0);
        assertFalse(MainActivity.mSplashDialog.isShowing());
        assertTrue("no consent, no event", umeng().isEmpty());
    }

    /**
     * Events sent before consent and sdkInit are dropped. Afterwards openApp and startGame each go
     * once however often they are asked, and errors go as reportError with the message.
     */
    @Test
    public void analyticsEventsGoOnceAndOnlyAfterConsent() {
        launch(new Intent());
        ApkManager.updateUmengStartGame();
        ApkManager.ReportJSError("before init");
        assertTrue(umeng().isEmpty());

        Params.setUserAgreed();
        AdApplication.myAdAPP.sdkInit();
        ApkManager.updateUmengOpenApp();
        ApkManager.updateUmengStartGame();
        ApkManager.updateUmengStartGame();
        ApkManager.updateUmengOpenApp();
        ApkManager.ReportJSError("TypeError: x is undefined");
        assertEquals(Arrays.asList("openApp", "startGame", "reportError:TypeError: x is undefined"), umeng());
    }

    /**
     * With consent, the permission granted and the splash marked as shown, each lifecycle step
     * reaches analytics after openApp. The GameEngine log from index 1 shows that the engine got
     * onResume, onPause, onResume in the same order.
     */
    @Test
    public void pauseAndResumeReachAnalyticsAndTheEngine() {
        Params.setUserAgreed();
        Params.splashShowed = true;
        shadowOf(AdApplication.myAdAPP).grantPermissions(PHONE);
        AdApplication.myAdAPP.sdkInit();
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertEquals(Arrays.asList("openApp", "onResume", "onPause", "onResume"), umeng());
        assertEquals(Arrays.asList("onResume", "onPause", "onResume"), logs("GameEngine").subList(1, 4));
    }

    /**
     * Both the plain and the error log from the game go under Params.TAG with a GameLog prefix.
     */
    @Test
    public void gameLogsGoUnderTheAppTag() {
        ApkManager.LogFromGame("level 3 loaded");
        ApkManager.ErrorFromGame("texture missing");
        assertEquals(Arrays.asList("GameLog: level 3 loaded", "GameLog: texture missing"), logs(Params.TAG));
    }

    /**
     * getKeyLong returns -1 for a missing key, and again after clearData removes a stored value.
     */
    @Test
    public void gameDataIsKeptAndCleared() {
        MainActivity activity = launch(new Intent());
        assertEquals(-1, activity.getKeyLong("coins"));
        activity.setKeyLong("coins", 1250);
        assertEquals(1250, activity.getKeyLong("coins"));
        activity.clearData();
        assertEquals(-1, activity.getKeyLong("coins"));
    }

    /**
     * The positive button opens the wireless settings for a result with the request code passed
     * in, here 7. The negative button finishes the activity.
     */
    @Test
    public void networkPromptOpensWirelessSettingsOrFinishes() {
        MainActivity activity = launch(new Intent());
        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(7, settings.requestCode);
        assertFalse(activity.isFinishing());

        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenIsAppliedAgain() {
        MainActivity activity = launch(new Intent());
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Only the three full-screen flags are masked and compared, so other system UI bits do not
        // affect the check.
        activity.adjustSystemUI_byPandQ();
        idle(0);
        int flags = decor.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
