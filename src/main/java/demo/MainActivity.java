/*
 * Hosts a LayaAir game engine view in a full-screen activity and runs vivo ad placements (banner,
 * interstitial, rewarded video and native express) around it. onCreate reads the screen
 * orientation and ad position IDs from manifest meta-data, then initAd decides the start path:
 * with user consent and at least one position ID it checks the phone-state permission, sets
 * adSwitch and goes through initAd2, which either launches SplashActivity or calls gameInit to
 * show SplashDialog and build the engine. Public entry points such as showBannerAD,
 * showInterstitialAD, showVideoAD and showNativeAd post Runnables to the UI thread of
 * ApkManager.myApp, and the SDK listener callbacks report results back through AdManager.
 * adSwitch, the static position IDs and the screen size are shared state that most ad paths check
 * before acting. Two Timers delay reloads of rewarded video and native ads, and the activity
 * lifecycle callbacks forward pause, resume and destroy to the engine once it exists.
 */
package demo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.velvenia.apk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prinoRio.AdManager;
import prinoRio.ApkManager;

/**
 * The activity is the single owner of the engine view and of every ad object; ad views are layered
 * over the engine with addContentView, so the engine must already be the content view before a
 * banner or native holder is added.
 */
public class MainActivity extends Activity {
    public static final int AR_CHECK_UPDATE = 0x01;
    /**
     * Filled once in onCreate from the default display, in pixels; the banner uses the width for
     * its own width and the native ad box is clamped against both values.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Display density from DisplayMetrics, used to turn the banner's 60 dp height into pixels,
     * e.g. a density of 3.0 gives a 180 px banner.
     */
    private static float screenDensity = 0;
    /**
     * Read from application-level meta-data in onCreate, while the other four IDs come from this
     * activity's meta-data in initAd; an empty ID keeps that placement switched off.
     */
    private static String SPLASH_POSITION_ID ="";
    private static String BANNER_POSITION_ID = "";
    private static String INTERSTITIAL_POSITION_ID = "";
    private static String VIDEO_POSITION_ID = "";
    private static String NATIVE_POSITION_ID = "";
    /**
     * Becomes true only through the start path (permission check or its result, or the pre-M
     * branch of initAd); while it is false the ad creation, show and hide Runnables do nothing.
     * Being static, it keeps its value for the life of the process.
     */
    private static boolean adSwitch = false;
    /**
     * Set in onCreate so other code can reach the running activity without a Context.
     */
    public static MainActivity myMainActivity = null;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set at the end of initEngine; the lifecycle callbacks check it because mPlugin is null until
     * the engine has been built.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Wraps userAgreed so onUserAgreed can hand it to the UI thread.
     */
    Runnable onUserAgreed = new Runnable() {
        @Override
        public void run() {
            userAgreed();
        }
    };
    public static boolean isFromGameCenter = false;
    /**
     * Records consent through Params first, then passes it on to the vivo SDK; runOnUiThread runs
     * the Runnable at once when called on the UI thread and posts it otherwise, so this may be
     * called from any thread.
     */
    public void onUserAgreed() {
        Log.d(Params.TAG, "onUserAgreed");
        Params.setUserAgreed();
        MainActivity.this.runOnUiThread(onUserAgreed);
    }

    public void userAgreed() {
        Log.d(Params.TAG, "userAgreed");
        // Tells the vivo union SDK that the privacy terms were accepted.
        VivoUnionSDK.onPrivacyAgreed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Params.TAG, "--MainActivity.onCreate");
        Params.mainActivityCreated = true;
        myMainActivity = this;
        ApkManager.myApp = this;
        super.onCreate(savedInstanceState);
        // Umeng's open-app report runs only when consent was given in an earlier run; otherwise it
        // waits.
        if(Params.getUserAgreed()){
            ApkManager.updateUmengOpenApp();
        }
        // Thread policy only logs disk and network access on the main thread (penaltyLog), so
        // violations show up in logcat without stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        // Sensor portrait is the default; only the exact meta-data value "landscape" switches to
        // sensor landscape, and a failed package lookup keeps portrait.
        int iOrientation= ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
            String mode = info.metaData.getString("screenMode");//横竖屏配置
            SPLASH_POSITION_ID=info.metaData.getString("splash");
            if (mode.equals("landscape")){
                iOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setRequestedOrientation(iOrientation);
        // getSize gives the usable display area in pixels, which is what the banner and native ad
        // layout maths works in.
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenDensity = dm.density;
        // Window features must be requested before any content is set, which holds because
        // setContentView happens later in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //全屏显示，P及以上适配刘海/挖孔屏
        adjustSystemUI();
        // The JS bridge keeps its own reference to this activity for calls coming from the game.
        JSBridge.mMainActivity = this;
        Log.d(Params.TAG, "getApplicationId:" + Params.getApplicationId());
        Log.d(Params.TAG, "getAppName:" + Params.getAppName());
        Log.d(Params.TAG, "getVersionName:" + Params.getVersionName());
        Log.d(Params.TAG, "getVersionCode:" + Params.getVersionCode());
        // initAd starts the consent, permission and splash chain that ends in gameInit; the
        // game-centre check and login come after it in the same call.
        initAd();
        checkStartFromGameCenter(getIntent());
        ApkManager.checkLogin();
    }
    /**
     * Reports the static flag that only checkStartFromGameCenter sets; once true it stays true for
     * the process.
     */
    public boolean IsFromGameCenter() {
        Log.d(Params.TAG,"IsFromGameCenter:"+isFromGameCenter);
        return isFromGameCenter;
    }
    /**
     * Returns true only when the launching intent carries the extra "fromPackage" equal to the
     * vivo game-centre package name; any Throwable while reading the intent is logged and yields
     * false. onCreate ignores the return value and relies on the static flag instead.
     */
    private boolean checkStartFromGameCenter(Intent intent) {
        Log.d(Params.TAG,"checkStartFromGameCenter");
        try {
            String fromPackage = intent.getStringExtra("fromPackage");
            if(intent != null && fromPackage != null) {
                if ("com.vivo.game".equals(fromPackage)) {
                    isFromGameCenter=true;
                    Log.d(Params.TAG,"isFromGameCenter");
                    return true;
                }
            }
            Log.d(Params.TAG,"!isFromGameCenter");
        } catch(Throwable e) {
            Log.d(Params.TAG,"checkStartFromGameCenter:"+e.toString());
        }
        return false;
    }
    /**
     * Reads "appname" from this activity's meta-data; if the component lookup fails the empty
     * string is returned and logged.
     */
    public String getAppName()
    {
        String AppName="";
        try {
            PackageManager pm = getPackageManager();
            ComponentName app = getComponentName();
            ActivityInfo info = pm.getActivityInfo(app, PackageManager.GET_META_DATA);
            AppName = info.metaData.getString("appname");
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("GameLog", "AppName:" + AppName);
        return AppName;
    }
    /**
     * Same lookup as getAppName but for the "Application_Id" key; the empty string is the result
     * when the lookup fails.
     */
    public String getApplicationId()
    {
        String application_id="";
        try {
            PackageManager pm = getPackageManager();
            ComponentName app = getComponentName();
            ActivityInfo info = pm.getActivityInfo(app, PackageManager.GET_META_DATA);
            application_id = info.metaData.getString("Application_Id");
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(Params.TAG, "Application_Id:" + application_id);
        return application_id;
    }
    /**
     * Reads the application ID and host name from this activity's meta-data and starts the
     * game-centre deep link only when both are non-empty; otherwise it just logs the two values.
     */
    public void JumpToGameCenter() {
        Log.d(Params.TAG, "JumpToGameCenter");
        String application_id="";
        String HostName = "";
        try {
            PackageManager pm = getPackageManager();
            ComponentName app = getComponentName();
            ActivityInfo info = pm.getActivityInfo(app, PackageManager.GET_META_DATA);
            application_id = info.metaData.getString("Application_Id");
            HostName = info.metaData.getString("HostName");
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(application_id.length()>0 && HostName.length()>0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The deep link carries the application ID twice, as the package name and inside the
            // source tag.
            intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + application_id + "&t_from=Privilege_" + application_id));
            // The extra tells the game centre which game scheme to open afterwards, built from the
            // HostName meta-data.
            intent.putExtra("privilege_start_uri", "game://" + HostName);
            startActivity(intent);
        }
        Log.i(Params.TAG, "Application_Id:" + application_id);
        Log.i(Params.TAG, "HostName:" + HostName);
    }
    /**
     * Static so the dialog can be reached from outside this activity to close it once the game has
     * loaded.
     */
    public static SplashDialog mSplashDialog = null;
    /**
     * The splash dialog is shown before the engine is built, so it covers the engine view while
     * that loads.
     */
    public void showSplashDialog(){
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        initEngine();
    }
    /**
     * Posted by backGameInit so gameInit always runs on the UI thread.
     */
    Runnable gameInitThread = new Runnable() {
        @Override
        public void run() {
            gameInit();
        }
    };
    Runnable showSplashDialogThread = new Runnable() {
        @Override
        public void run() {
            showSplashDialog();
        }
    };
    /**
     * The first call only (guarded by mainActivityStarted) shows the splash and builds the engine;
     * every call with consent then tries initVivoAd, which guards itself so ads are set up once.
     */
    public void gameInit() {
        Log.d(Params.TAG,"::gameInit:"+mainActivityStarted);
        if(!mainActivityStarted) {
            Log.d(Params.TAG,"::gameInit2");
            mainActivityStarted = true;
            runOnUiThread(showSplashDialogThread);
        }
        if(Params.getUserAgreed()){
            initVivoAd();
        }
    }
    /**
     * Guards initVivoAd so repeated gameInit calls do not create duplicate interstitial and video
     * ads.
     */
    private boolean isAdInited = false;
    /**
     * Starts preloading the interstitial and the rewarded video; both calls do nothing useful
     * unless adSwitch is on and their position ID is non-empty (the video path then marks video as
     * -1).
     */
    public void initVivoAd(){
        Log.d(Params.TAG, "+++initVivoAd");
        if(isAdInited)return;
        isAdInited = true;
        initInterstitialAd();
        requestVideoAD();
    }
    /**
     * Set by the first gameInit; initAd2 also checks it so the splash activity is not launched
     * once the game is running.
     */
    private boolean mainActivityStarted = false;
    /**
     * Entry point that runs gameInit on the UI thread of ApkManager.myApp, for callers on other
     * threads.
     */
    public void backGameInit() {
        ApkManager.myApp.runOnUiThread(gameInitThread);
    }

    /**
     * Loads the banner, interstitial, video and native IDs from this activity's meta-data, then
     * takes one of three paths: with consent and any ID (splash included) non-empty, a runtime
     * permission check on Android 6.0 and later, or an immediate switch-on before it; without
     * consent or IDs, straight to gameInit with adSwitch still false, so later ad calls are
     * no-ops.
     */
    public void initAd() {
        Log.d(Params.TAG, "initAd,isUserAgreed:" + Params.getUserAgreed());
        try {
            PackageManager pm = getPackageManager();
            ComponentName app = getComponentName();
            ActivityInfo info = pm.getActivityInfo(app, PackageManager.GET_META_DATA);
            BANNER_POSITION_ID = info.metaData.getString("banner");//positionid不为空，则打开开关
            INTERSTITIAL_POSITION_ID = info.metaData.getString("interstitial");//positionid不为空，则打开开关
            VIDEO_POSITION_ID = info.metaData.getString("video");//positionid不为空，则打开开关
            NATIVE_POSITION_ID =info.metaData.getString("native");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(Params.getUserAgreed() && (BANNER_POSITION_ID.length()>0 || INTERSTITIAL_POSITION_ID.length()>0
        || SPLASH_POSITION_ID.length()>0 || NATIVE_POSITION_ID.length()>0 || VIDEO_POSITION_ID.length()>0)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            }else {
                adSwitch = true;
                initAd2();
            }
        }else{
            gameInit();
        }
    }

    /**
     * Launches SplashActivity only when consent was given, a splash ID exists, AdManager asks for
     * a splash, the game has not started and no splash was shown yet in this process; in that
     * branch gameInit is not called here, and in every other case it is called directly.
     */
    private void initAd2() {
        if(Params.getUserAgreed() && SPLASH_POSITION_ID.length()>0 && AdManager.getNeedShowSplash()){
            Log.d(Params.TAG, "initAd2");
            if(!mainActivityStarted && !Params.splashShowed){
                Params.splashShowed = true;
                startActivity(new Intent(this, SplashActivity.class));
            }else{
                gameInit();
            }
        }else{
            gameInit();
        }
    }

    /**
     * Only READ_PHONE_STATE is checked. A denial is remembered in seconds through setKeyLong, and
     * the permission is asked for again only when no timestamp exists (-1) or more than 86400
     * seconds have passed; e.g. denied at 1000 and checked at 50000 gives 49000, so it is skipped
     * and ads start without it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        long currentTime = getCurrentTime();
        List<String> lackedPermission = new ArrayList<String>();
        //phone
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            long startTime = getKeyLong(Manifest.permission.READ_PHONE_STATE);
            Log.d(Params.TAG, "::checkSelfPermission(android.permission.READ_PHONE_STATE," + startTime + "," + (currentTime - startTime) + ");");
            if (startTime <= 0 || (currentTime - startTime) > 24 * 3600) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        // With nothing to request, ads are switched on and the splash/game path continues at once.
        if (lackedPermission.size() == 0) {
            adSwitch = true;
            initAd2();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 0x400 is what onRequestPermissionsResult matches to treat the answer as
            // complete.
            requestPermissions(requestPermissions, 0x400);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(Params.TAG,"onRequestPermissionsResult,requestCode:"+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for(int i=0;i<grantResults.length;i++){
            // Only denials are timestamped. The i < permissions.length guard keeps a longer result
            // array from overrunning the names.
            if(grantResults[i] == PackageManager.PERMISSION_DENIED && i<permissions.length){
                setKeyLong(permissions[i],getCurrentTime());
            }
        }
        if (requestCode == 0x400 && hasAllPermissionsGranted(grantResults)) {
            adSwitch = true;
            initAd2();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"授权\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
            adSwitch = true;
            initAd2();
        }
    }

    /**
     * Returns true for an empty result array, which is what a cancelled request delivers, so that
     * case counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wipes the whole "gamedata" preferences file, which also drops the permission-denial
     * timestamps written by setKeyLong.
     */
    public void clearData(){
        Log.d(Params.TAG,"::clearData");
        SharedPreferences settings = getSharedPreferences("gamedata", MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    public void setKeyLong(String key,long value){
        Log.d(Params.TAG,"::setKeyLong("+key+","+value+");");
        SharedPreferences settings = getSharedPreferences("gamedata", MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns -1 for a missing key, which checkAndRequestPermission reads as never denied.
     */
    public long getKeyLong(String key){
        SharedPreferences settings = getSharedPreferences("gamedata", MODE_PRIVATE);
        long value = settings.getLong(key, -1);
        return value;
    }

    /**
     * Seconds, not milliseconds, matching the 24*3600 permission window and the interstitial
     * throttle in loadInterstitialAd.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The runtime proxy and the options must be set before game_plugin_init(3), since the init
     * call starts the engine with them. The engine view then becomes the whole content view, and
     * the banner and native holder are later stacked on top with addContentView.
     */
    public void initEngine() {
        Log.d(Params.TAG,"::initEngine");
        mProxy = new RuntimeProxy(this);

        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize","true");
        mPlugin.game_plugin_set_option("gameUrl","http://stand.alone.version/index.html");
        mPlugin.game_plugin_init(3);
        View view = mPlugin.game_plugin_get_view();
        setContentView(view);
        isLoad = true;
        Log.d(Params.TAG,"::initEngine-2");
    }

    /**
     * Shows a modal network-error dialog. "Yes" opens the wireless settings screen with
     * startActivityForResult using index as request code; "No" cancels the dialog and finishes the
     * activity. ctx is cast to Activity in both handlers, so it must be one.
     */
    public void settingNetwork(Context ctx, final int index) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("连接失败，请检查网络或与开发商联系");
        dialog.setMessage("是否对网络进行设置?");

        final Context context = ctx;
        dialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            Intent intent;
                            // Above API 10 the public settings action is used; older releases open
                            // the settings component explicitly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                ComponentName comp = new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.WirelessSettings");
                                intent.setComponent(comp);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            ((Activity) context).startActivityForResult(
                                    intent, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

        dialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.cancel();
                        ((Activity) context).finish();

                    }

                });

        AlertDialog alertDialog = dialog.create();
        // Touching outside does not dismiss it, so the user must pick one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

    }
    @Override
    protected void onPause() {
        super.onPause();
        if(isLoad == true){
            mPlugin.game_plugin_onPause();
        }
        if(!Params.UmengInited)return;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isLoad == true){
            mPlugin.game_plugin_onResume();
        }
        if(!Params.UmengInited)return;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(Params.TAG, "--MainActivity::onDestroy");
        super.onDestroy();
        // The timers are cancelled so pending video and native loads do not run after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        nativeTimer.cancel();
        if(isLoad == true){
            mPlugin.game_plugin_onDestory();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(Params.TAG,"onKeyDown:"+keyCode);
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.d(Params.TAG,"Back key pressed");
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isOpenNetwork(Context context) {
        //始终返回true
        return true;
    }
    @Override
    public void onBackPressed() {
        Log.d(Params.TAG, "MainActivity.onBackPressed");
        if (Params.platFormSdkInited == false) {
            return;
        }
        ApkManager.setBackBtnPress(true);
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                Log.d(Params.TAG, "VivoExitCallback.onExitCancel");
                ApkManager.setBackBtnPress(false);
            }

            @Override
            public void onExitConfirm() {
                Log.d(Params.TAG, "VivoExitCallback.onExitConfirm");
                MainActivity.this.exitMyself();
            }
        });
    }
    /**
     * Cancels pending video reloads, finishes the activity, then has the application end the
     * process.
     */
    public void exitMyself() {
        Log.d(Params.TAG, "exitMyself");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finish();
        AdApplication.myAdAPP.killMyself();
    }

    /**
     * Same exit flow as the back key, callable from any thread because it posts PressBack2 to the
     * UI thread.
     */
    public void PressBack() {
        Log.d(Params.TAG, "PressBack");
        ApkManager.myApp.runOnUiThread(PressBackThread);
    }
    Runnable PressBackThread = new Runnable() {
        @Override
        public void run() {
            PressBack2();
        }
    };
    /**
     * Copy of onBackPressed's logic, so the game can trigger the exit dialog itself.
     */
    public void PressBack2() {
        Log.d(Params.TAG, "PressBack2");
        if (Params.platFormSdkInited == false) {
            return;
        }
        ApkManager.setBackBtnPress(true);
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                Log.d(Params.TAG, "VivoExitCallback.onExitCancel");
                ApkManager.setBackBtnPress(false);
            }

            @Override
            public void onExitConfirm() {
                Log.d(Params.TAG, "VivoExitCallback.onExitConfirm");
                MainActivity.this.exitMyself();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    /**
     * The banner ad object and the view it delivered; the view is owned by this activity and
     * removed from its parent before any replacement.
     */
    private UnifiedVivoBannerAd mBannerAd = null;
    private View VivoBannerView=null;
    /**
     * Banner callbacks: only onAdReady changes state, the rest just log.
     */
    private UnifiedVivoBannerAdListener mbannerAdListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdShow() {
            Log.i(Params.TAG, "Banner onAdShow");
        }

        @Override
        public void onAdFailed(@NonNull VivoAdError vivoAdError) {
            Log.i(Params.TAG, "Banner onAdFailed reason: " + vivoAdError.toString());
        }

        // Each ready banner replaces the previous view: the old one is detached and the new one is
        // added full width, 60 dp high, at the bottom centre. It is added GONE because
        // showVivoBannerAd only reveals views in the GONE state.
        @Override
        public void onAdReady(@NonNull View adView) {
            Log.i(Params.TAG, "Banner onAdReady");
            if (adView == null) {
                return;
            }
            if(VivoBannerView!=null){
                ((ViewGroup)VivoBannerView.getParent()).removeView(VivoBannerView);
                AdManager.setBannerAdShow(false);
                VivoBannerView=null;
            }

            VivoBannerView=adView;
            FrameLayout.LayoutParams adParam = new FrameLayout.LayoutParams(screenWidth, (int)(screenDensity * 60));
            adParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            MainActivity.this.addContentView(VivoBannerView,adParam);

            VivoBannerView.setVisibility(View.GONE);
            AdManager.setBannerAdShow(false);
            showVivoBannerAd();
        }

        @Override
        public void onAdClick() {
            Log.i(Params.TAG, "Banner onAdClick");
        }

        @Override
        public void onAdClose() {
            Log.i(Params.TAG, "Banner onAdClosed");
        }
    };
    /**
     * Posted by showBannerAD; loading, and rebuilding if needed, happens on the UI thread.
     */
    Runnable showBannerThread = new Runnable() {
        @Override
        public void run() {
            initBannerAd();
        }
    };
    /**
     * Hides with INVISIBLE rather than GONE, so showVivoBannerAd will not reveal it again; showing
     * a banner again goes through initBannerAd, which rebuilds it.
     */
    Runnable hideBannerThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && BANNER_POSITION_ID.length() > 0) {
                    if(VivoBannerView!=null){
                        VivoBannerView.setVisibility(View.INVISIBLE);
                        Log.d(Params.TAG,"HideBanner");
                    }
                    AdManager.setBannerAdShow(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts only when a banner ID exists; adSwitch is checked later, inside initBannerAd.
     */
    public void showBannerAD() {
        if(BANNER_POSITION_ID.length()>0) {
            ApkManager.myApp.runOnUiThread(showBannerThread);
        }else{
            Log.d(Params.TAG, "banner position id null");
        }
    }
    public void hideBannerAd() {
        ApkManager.myApp.runOnUiThread(hideBannerThread);
    }
    /**
     * Each call throws away any existing banner (view detached, ad destroyed) and loads a fresh
     * one with a 30-second refresh; the new view arrives later in mbannerAdListener.onAdReady.
     */
    private void initBannerAd() {
        Log.d(Params.TAG, "initBannerAd");
        try {
            if (adSwitch && BANNER_POSITION_ID.length() > 0) {
                if(mBannerAd != null) {
                    Log.d(Params.TAG, "destroy banner");
                    if(VivoBannerView!=null){
                        ((ViewGroup)VivoBannerView.getParent()).removeView(VivoBannerView);
                        AdManager.setBannerAdShow(false);
                        VivoBannerView=null;
                    }
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                if(mBannerAd == null) {
                    Log.d(Params.TAG, "init banner");
                    AdParams.Builder adParamsBuilder = new AdParams.Builder(BANNER_POSITION_ID);
                    // 设置广告刷新时间
                    adParamsBuilder.setRefreshIntervalSeconds(30);
                    mBannerAd = new UnifiedVivoBannerAd(MainActivity.this, adParamsBuilder.build(), mbannerAdListener);
                    mBannerAd.loadAd();
                }
            }else{
                Log.d(Params.TAG, "+++adSwitch="+adSwitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a GONE view, i.e. one just added by onAdReady.
     */
    private void showVivoBannerAd(){
        Log.d(Params.TAG, "showVivoBannerAd");
        if(VivoBannerView!=null && VivoBannerView.getVisibility() == View.GONE){
            VivoBannerView.setVisibility(View.VISIBLE);
            AdManager.setBannerAdShow(true);
            Log.d(Params.TAG, "showVivoBannerAd");
        }
    }

    /**
     * Reports the bidding outcome once an interstitial is ready. A price of 0 or more sends a win
     * with the smaller of 1 and the price (price 0 gives 0, price 500 gives 1); a negative price
     * sends a loss notification with the fixed arguments 1 and 0.
     */
    private void handlerInterstitialAdBidding() {
        if (mInterstitialAd != null) {
            Log.d(Params.TAG, "handlerInterstitialAdBidding-vivo ad price: " + mInterstitialAd.getPrice());

            if (mInterstitialAd.getPrice() >= 0) {

                int finalPrice = 1;

                if(finalPrice > mInterstitialAd.getPrice()){
                    finalPrice = mInterstitialAd.getPrice();
                }

                mInterstitialAd.sendWinNotification(finalPrice);
            } else {
                mInterstitialAd.sendLossNotification(1, 0);
            }
            Log.d(Params.TAG, "vivo ad price-end");
        }
    }

    /**
     * Replaced by a new instance on every initInterstitialAd; the listener below is shared by all
     * instances.
     */
    private UnifiedVivoInterstitialAd mInterstitialAd=null;
    private UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener() {
        // Counts consecutive load failures: the first and second failures trigger a reload, the
        // third stops retrying, and a ready ad resets it to 0. Each retry still passes through
        // loadInterstitialAd's time throttle.
        private int loadFailedCount = 0;
        @Override
        public void onAdShow() {

            // A visible interstitial hides the banner; failures while doing so are logged so the
            // ad still counts as shown.
            if(VivoBannerView!=null){
                try{
                    VivoBannerView.setVisibility(View.INVISIBLE);
                    AdManager.setBannerAdShow(false);
                }catch (Exception ex){
                    Log.i(Params.TAG, "Interstitial onAdShow,hide banner exception:"+ ex.toString());
                }
            }
            Log.i(Params.TAG, "Interstitial onAdShow");
        }

        @Override
        public void onAdClose() {
            AdManager.setInterstitialShow(false);
            AdManager.InterstitialCallbackToJs(1);
            Log.i(Params.TAG, "Interstitial onAdClosed");
            loadInterstitialAd();
        }

        @Override
        public void onAdReady() {
            loadFailedCount = 0;
            AdManager.setInterstitialShow(true);
            Log.i(Params.TAG, "Interstitial onAdReady");

            handlerInterstitialAdBidding();
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            AdManager.InterstitialCallbackToJs(0);
            Log.i(Params.TAG, "Interstitial onAdFailed reason: "+ vivoAdError.toString());
            loadFailedCount+=1;
            if(loadFailedCount<3){
                Log.i(Params.TAG, "Interstitial onAdFailed try: "+ loadFailedCount);
                loadInterstitialAd();
            }
        }

        @Override
        public void onAdClick() {
            Log.i(Params.TAG, "onAdClick");
            loadInterstitialAd();
        }
    };

    /**
     * Shows the interstitial when AdManager marks one ready; otherwise asks for a load, so a call
     * with nothing ready only queues a load and shows nothing.
     */
    Runnable interstitialThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch) {
                    Log.i(Params.TAG, "Interstitial showAd()");
                    if (mInterstitialAd != null) {
                        if (AdManager.getInterstitialShow() == true) {
                            mInterstitialAd.showAd();
                        }else{
                            loadInterstitialAd();
                        }
                    }
                }else{
                    Log.d(Params.TAG, "adSwitch:"+adSwitch);
                }
            } catch (Exception e) {
                Log.i(Params.TAG, "Interstitial showAd() Exception");
                e.printStackTrace();
            }
        }
    };
    /**
     * Posted by loadInterstitialAd; rebuilds and loads the interstitial only while adSwitch is on.
     */
    Runnable loadInterstitialThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch) {
                    Log.i(Params.TAG, "loadInterstitialThread");
                    initInterstitialAd();
                }
            } catch (Exception e) {
                Log.i(Params.TAG, "loadInterstitialThread Exception");
                e.printStackTrace();
            }
        }
    };
    /**
     * Time in seconds of the last interstitial load, 0 before the first one.
     */
    private long loadInterstitialAdTime=0;
    /**
     * Throttles reloads: a load is posted only before the first load or when more than
     * Params.interstitialAdSeconds have passed. With a 30-second limit and a load at 1000, a call
     * at 1020 (20 s) is dropped and one at 1031 (31 s) goes through.
     */
    public void loadInterstitialAd(){
        if(loadInterstitialAdTime==0 || (getCurrentTime()-loadInterstitialAdTime)>Params.interstitialAdSeconds) {
            if (INTERSTITIAL_POSITION_ID.length() > 0) {
                ApkManager.myApp.runOnUiThread(loadInterstitialThread);
            }
        }
    }

    /**
     * Posts the show attempt only when an interstitial ID exists.
     */
    public void showInterstitialAD(){
        if(INTERSTITIAL_POSITION_ID.length()>0) {
            ApkManager.myApp.runOnUiThread(interstitialThread);
        }
    }
    /**
     * Creates a new interstitial for every load and stamps the load time that loadInterstitialAd's
     * throttle reads.
     */
    public void initInterstitialAd(){
        if (adSwitch && INTERSTITIAL_POSITION_ID.length() > 0) {
            AdParams.Builder adParamsBuilder = new AdParams.Builder(INTERSTITIAL_POSITION_ID);
            mInterstitialAd = null;
            mInterstitialAd = new UnifiedVivoInterstitialAd(this, adParamsBuilder.build(), interstitialAdListener);
            mInterstitialAd.loadAd();
            loadInterstitialAdTime=getCurrentTime();
        }
    }

    /**
     * Runs the delayed rewarded-video reloads; onDestroy and exitMyself cancel it and set it to
     * null.
     */
    Timer timer = new Timer();
    /**
     * Forwards a script error string to Umeng, only after Umeng is initialised.
     */
    public void reportJSError(String strError){
        if(!Params.UmengInited)return;
        MobclickAgent.reportError(this,strError);
    }

    /**
     * Playback events of the rewarded video. Start marks video as not ready (0), an error passes
     * its text to the game, and completion checks whether the reward was earned and schedules a
     * delayed reload.
     */
    private MediaListener mediaVideoAdListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(Params.TAG, "onVideoStart");
            showTip("onVideoStart");
            AdManager.setVideoShow(0);
        }

        @Override
        public void onVideoPause() {
            Log.d(Params.TAG, "onVideoPause");
            showTip("onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(Params.TAG, "onVideoPlay");
            showTip("onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.d(Params.TAG, "onVideoError: " + error.toString());
            showTip("onVideoError: " + error.toString());
            AdManager.VideoCallbackToJs(error.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(Params.TAG, "onVideoCompletion");
            showTip("onVideoCompletion");

            showTip("视频播放被用户中断");
            AdManager.CheckVideoComplete();

            loadVideoAd();
        }

        @Override
        public void onVideoCached() {
            Log.d(Params.TAG, "onVideoCached");
            showTip("onVideoCached");
        }
    };

    TimerTask task;
    /**
     * A new TimerTask is built each time because a Java TimerTask cannot be scheduled again once
     * it has been scheduled or cancelled.
     */
    private void createTask(){
        task = new TimerTask() {
            @Override
            public void run() {
                Log.d(Params.TAG,"createTask:VideoAD.loadAd();");
                // The timer thread does not create the ad itself; it posts requestVideoAD to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestVideoAD();
                    }
                });
            }
        };
    }
    private UnifiedVivoRewardVideoAd mVideoAD=null;
    /**
     * Load and reward callbacks. Ready marks video as available (1) and reports bidding, failure
     * marks it unavailable (0) and schedules a delayed reload, closing schedules a reload, and
     * reward verification records completion for the game.
     */
    private UnifiedVivoRewardVideoAdListener mVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            Log.d(Params.TAG, "onAdReady");
            showTip("视频广告请求成功");
            AdManager.setVideoShow(1);

            handlerVideoAdBidding();
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            Log.d(Params.TAG, "onAdFailed");
            showTip("视频广告请求失败: " + error.toString());
            AdManager.setVideoShow(0);
            loadVideoAd();
        }

        @Override
        public void onAdClick() {
            Log.d(Params.TAG, "onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.d(Params.TAG, "onAdShow");
        }

        @Override
        public void onAdClose() {
            Log.d(Params.TAG, "onAdClose");
            loadVideoAd();
        }

        @Override
        public void onRewardVerify() {
            Log.d(Params.TAG, "onRewardVerify");
            AdManager.VideoComplete();
            AdManager.CheckVideoComplete();
        }

    };
    /**
     * Builds and loads a new rewarded video when ads are on and a video ID exists; otherwise marks
     * video as -1. The values set in this class are 1 ready, 0 not ready and -1 disabled.
     */
    public void requestVideoAD(){
        if (adSwitch && VIDEO_POSITION_ID.length()>0) {
            AdParams.Builder adParamsBuilder = new AdParams.Builder(VIDEO_POSITION_ID);
            mVideoAD = null;
            mVideoAD = new UnifiedVivoRewardVideoAd(this, adParamsBuilder.build(), mVideoAdListener);
            mVideoAD.setMediaListener(mediaVideoAdListener);
            mVideoAD.loadAd();
        }else{
            AdManager.setVideoShow(-1);
        }
    }

    /**
     * Same bidding rule as the interstitial: win with the smaller of 1 and a non-negative price,
     * otherwise a loss with the arguments 1 and 0.
     */
    private void handlerVideoAdBidding() {
        if (mVideoAD != null) {
            Log.d(Params.TAG, "handlerVideoAdBidding-vivo ad price: " + mVideoAD.getPrice());
            if (mVideoAD.getPrice() >= 0) {

                int finalPrice = 1;

                if(finalPrice > mVideoAD.getPrice()){
                    finalPrice = mVideoAD.getPrice();
                }

                mVideoAD.sendWinNotification(finalPrice);
            } else {
                mVideoAD.sendLossNotification(1, 0);
            }
            Log.d(Params.TAG, "vivo ad price-end");
        }
    }

    /**
     * Any pending reload is cancelled first, so at most one delayed request is waiting; the delay
     * is Params.videoLoadSeconds seconds, converted to milliseconds for the Timer.
     */
    public void loadVideoAd(){
        showTip("延迟"+ Params.videoLoadSeconds+"秒加载视频");
        if(task!=null)task.cancel();
        createTask();
        // The task hands requestVideoAD from the Timer thread to the UI thread.
        timer.schedule(task,Params.videoLoadSeconds*1000);
    }
    /**
     * Same as loadVideoAd but with a fixed one-second delay.
     */
    public void loadVideoAdCurrent(){
        showTip("马上加载视频");
        if(task!=null)task.cancel();
        createTask();
        timer.schedule(task,1000);
    }

    /**
     * Plays through ApkManager.myApp, which onCreate sets to this activity, and only while ads are
     * on and a video ID exists.
     */
    Runnable videoThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && VIDEO_POSITION_ID.length()>0) {
                    ApkManager.myApp.playVideoAD();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Entry point for the game; the show itself always runs on the UI thread.
     */
    public void showVideoAD() {
        ApkManager.myApp.runOnUiThread(videoThread);
    }
    /**
     * Shows whatever video instance exists without checking the ready flag; with no instance yet
     * it only logs.
     */
    public void playVideoAD()
    {
        if (mVideoAD!=null) {
            mVideoAD.showAd(this);
        }else{
            showTip("本地没有视频广告");
        }
    }

    /**
     * Tips go to the log only; nothing is shown on screen.
     */
    public void showTip(String szInfo){
        Log.d(Params.TAG,"showTip: "+szInfo);
    }

    /**
     * For a loaded native response, builds a JSON description of the first item (position ID,
     * title, description, type, and the icon, image list and ad-mark URLs when present) and hands
     * it to AdManager. When no ad is returned, initNativeAd is retried after 10 seconds on
     * nativeTimer.
     */
    private NativeAdListener mNativeAdListener=new NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            // An empty or null list, or a null first item, leaves the previous response and data
            // in place.
            if(list!=null && list.size()>0 && list.get(0)!=null){
                mNativeResponse=list.get(0);
                try {
                    JSONObject AdData = new JSONObject();
                    AdData.put("adId", NATIVE_POSITION_ID);
                    AdData.put("title", mNativeResponse.getTitle());
                    AdData.put("desc", mNativeResponse.getDesc());
                    AdData.put("creativeType", 0);
                    AdData.put("interactionType", mNativeResponse.getAdType());
                    if(mNativeResponse.getIconUrl()!=null && mNativeResponse.getIconUrl().length()>0) {
                        AdData.put("icon", mNativeResponse.getIconUrl());
                    }
                    if(mNativeResponse.getImgUrl()!=null && mNativeResponse.getImgUrl().size()>0) {
                        String elements[] = new String[mNativeResponse.getImgUrl().size()];
                        for (int i=0;i<mNativeResponse.getImgUrl().size();i++){
                            elements[i] = mNativeResponse.getImgUrl().get(i);
                        }
                        AdData.put("imgUrlList", new JSONArray(elements));
                    }
                    if(mNativeResponse.getAdMarkUrl()!=null){
                        AdData.put("logoUrl", mNativeResponse.getAdMarkUrl());
                    }
                    String strData=AdData.toString();
                    AdManager.setNativeAdData(strData);
                    Log.d(Params.TAG, "加载原生广告成功：" + strData);
                    // Bidding notifications go out for every response in the list, not only the
                    // first one turned into JSON.
                    for(NativeResponse nativeResponse:list){
                        handlerNativeBidding(nativeResponse);
                    }
                }catch (JSONException e){

                }
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e(Params.TAG, "加载原生广告"+NATIVE_POSITION_ID+"失败,错误码：" + adError+"，延迟10秒继续加载");
            if(nativeTask!=null)nativeTask.cancel();
            createNativeTask();
            nativeTimer.schedule(nativeTask,10000);
        }

        @Override
        public void onClick(NativeResponse nativeResponse) {
            Log.d(Params.TAG, "原生广告点击");
            AdManager.clickNativeAd(NATIVE_POSITION_ID);
        }

        @Override
        public void onAdShow(NativeResponse nativeResponse) {

        }
    };

    /**
     * Express ad loader, the view it delivers, and the frame inside the inflated holder layout
     * that hosts that view.
     */
    private UnifiedVivoNativeExpressAd nativeExpressAd = null;
    private VivoNativeExpressView nativeExpressView = null;
    private FrameLayout container = null;
    /**
     * Express native callbacks. Ready puts the delivered view into the container and reveals the
     * holder, failure hides it, a click hides it, show reveals it, and close empties the container
     * and destroys the view; each outcome except ready is reported to the game as a string through
     * AdManager.nativeAdNotify.
     */
    private UnifiedVivoNativeExpressAdListener expressAdListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(final VivoNativeExpressView adView) {
            Log.i(Params.TAG, "onAdReady................");
            if (adView != null) {
                //需要展示广告时调用
                nativeExpressView = adView;
                //可选，获取广告视频播放状态回调
                nativeExpressView.setMediaListener(mediaListener);
                // container is set by initNativeAd, or on the first show when the holder is added.
                container.removeAllViews();
                //必接，展示广告
                container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if(nativeAdView!=null) {
                nativeAdView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.i(Params.TAG, "onAdFailed:" + vivoAdError.toString());
            if(nativeAdView!=null) {
                nativeAdView.setVisibility(View.GONE);
                Log.i(Params.TAG, "onAdFailed,hide nativeAdView");
            }
            AdManager.nativeAdNotify("failed");
        }
        @Override
        public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
            AdManager.nativeAdNotify("click");
            Log.i(Params.TAG, "onAdClick................");
            if(nativeAdView!=null) {
                nativeAdView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            Log.i(Params.TAG, "onAdShow................");
            if(nativeAdView!=null) {
                nativeAdView.setVisibility(View.VISIBLE);
            }
            AdManager.nativeAdNotify("success");
        }

        @Override
        public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
            Log.i(Params.TAG, "onAdClose................");
            showTip("广告被关闭");
            container.removeAllViews();
            if (nativeExpressView != null) {
                nativeExpressView.destroy();
            }
            if(nativeAdView!=null) {
                nativeAdView.setVisibility(View.GONE);
            }
            AdManager.nativeAdNotify("close");
        }
    };

    /**
     * Tracks whether the native video is playing, updated by mediaListener's play and pause
     * events.
     */
    private boolean isPlaying = false;
    /**
     * Playback events of the native express ad's video; only play and pause change state, the rest
     * just log.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.i(Params.TAG, "onVideoStart................");
        }

        @Override
        public void onVideoPause() {
            Log.i(Params.TAG, "onVideoPause................");
            isPlaying = false;
        }

        @Override
        public void onVideoPlay() {
            Log.i(Params.TAG, "onVideoPlay................");
            isPlaying = true;
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.i(Params.TAG, "onVideoError:" + error.getCode()+"  "  + error.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.i(Params.TAG, "onVideoCompletion................");
        }

        @Override
        public void onVideoCached() {
            Log.i(Params.TAG, "onVideoCached................");
        }
    };

    TimerTask nativeTask;
    /**
     * New task per retry, for the same TimerTask rule as createTask.
     */
    private void createNativeTask(){
        nativeTask = new TimerTask() {
            @Override
            public void run() {
                initNativeAd();
            }
        };
    }
    /*****************************
     * 原生广告
     ****************************/
    private NativeResponse mNativeResponse;
    private VivoNativeAd mNativeAdvanceAd;
    private View nativeAdView=null;
    private Button nativeAdBtn=null;

    /**
     * Creates, but does not load, a new express ad for the native ID with video policy 1; loading
     * happens in showNativeTemplateAd. The container lookup returns a view only once the holder
     * layout has been added.
     */
    private void initNativeAd() {
        if (adSwitch && NATIVE_POSITION_ID.length()>0) {
            container = findViewById(R.id.fl_container);
            AdParams.Builder adParamsBuilder = new AdParams.Builder(NATIVE_POSITION_ID);
            adParamsBuilder.setVideoPolicy(1);
            nativeExpressAd = new UnifiedVivoNativeExpressAd(this, adParamsBuilder.build(), expressAdListener);
            Log.d(Params.TAG, "UnifiedVivoNativeExpressAd inited..");
        }
    }
    /**
     * Entry point for the game; building and loading run on the UI thread.
     */
    public void showNativeAd() {
        Log.d(Params.TAG, "MainActivity::showNativeAd");
        ApkManager.myApp.runOnUiThread(showNativeAdThread);
    }
    /**
     * Entry point for the game; hiding and destroying run on the UI thread.
     */
    public void destroyNativeAd() {
        Log.d(Params.TAG, "MainActivity::destroyNativeAd");
        ApkManager.myApp.runOnUiThread(destroyNativeTemplateAdThread);
    }

    /**
     * Hides the holder and destroys the current express view, leaving the loader object in place;
     * any Throwable from destroy is logged so the hide still takes effect.
     */
    Runnable destroyNativeTemplateAdThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && NATIVE_POSITION_ID.length() > 0) {
                    if(nativeAdView!=null) {
                        nativeAdView.setVisibility(View.GONE);
                    }
                    if (nativeExpressView != null) {
                        try {
                            nativeExpressView.destroy();
                        }catch (Throwable err){
                            Log.d(Params.TAG,"destroyNativeTemplateAdThread:error"+ err.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs the 10-second native retries scheduled by onNoAD; cancelled in onDestroy.
     */
    Timer nativeTimer = new Timer();
    /**
     * Position and size of the native holder, rebuilt by every showNativeTemplateAd call.
     */
    FrameLayout.LayoutParams nativeTemplatedAdParams = null;
    /**
     * Every show builds a new express ad and then loads it at the position the game asked for;
     * errors from either step are logged and swallowed.
     */
    Runnable showNativeAdThread = new Runnable() {
        @Override
        public void run() {
            try {
                if (adSwitch && NATIVE_POSITION_ID.length() > 0) {
                    try {
                        initNativeAd();
                        showNativeTemplateAd();
                    }catch (Throwable err){
                        Log.d(Params.TAG,"showNativeAdThread:error"+ err.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads top, left, width and height from the JSON the game stored in AdManager, clamps them to
     * the screen, and places the holder there. The holder starts hidden and is revealed by the
     * express listener once an ad is ready or shown.
     */
    private void showNativeTemplateAd(){
        // Any key missing from the parameter JSON or unparsable JSON shows no ad.
        int top,left,width,height;
        String szParam=AdManager.getNativeAdParam();
        try {
            JSONObject info = new JSONObject(szParam);
            top = info.getInt("top");
            left = info.getInt("left");
            width = info.getInt("width");
            height = info.getInt("height");
        }catch (JSONException ex){
            Log.d(Params.TAG,"showNativeAd param error:"+ ex.toString());
            return;
        }
        // Negative offsets are moved to the screen edge.
        if (top<0) {
            top = 0;
        }
        if (left<0) {
            left = 0;
        }
        // Width is capped at the screen width; e.g. a requested width of 1200 on a 1080-wide screen
        // becomes 1080.
        if (width>screenWidth) {
            width = screenWidth;
        }
        // A box narrower than the screen with left 0 (or negative) is centred.
        if (left==0){
            if((screenWidth-width)/2>0)left=(screenWidth-width)/2;
        }
        // When the box would run past the bottom, it is pulled up to 50 pixels above it; e.g.
        // height 400 on a 1920-high screen gives top = 1470.
        if(top+height>screenHeight){
            top = screenHeight-height-50;
        }
        Log.d(Params.TAG,"showNativeAd screenWidth:"+screenWidth+",screenHeight:"+screenHeight);
        Log.d(Params.TAG,"showNativeAd width="+width+",height:"+height+",x:"+left+",y:"+top);
        // Margins position the holder inside the content FrameLayout, in pixels, the same units as
        // screenWidth and screenHeight.
        nativeTemplatedAdParams = new FrameLayout.LayoutParams(width,height);
        nativeTemplatedAdParams.topMargin=top;
        nativeTemplatedAdParams.leftMargin=left;
        // The holder layout is inflated and added over the engine only once; later calls just move
        // and resize it, and the container is looked up after it is attached.
        if(nativeAdView==null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            nativeAdView = inflater.inflate(R.layout.activity_native_express, null);
            addContentView(nativeAdView, nativeTemplatedAdParams);
            container = findViewById(R.id.fl_container);
        }
        else {
            nativeAdView.setLayoutParams(nativeTemplatedAdParams);
        }
        // Hidden here so a failed load never leaves an empty box on screen.
        nativeAdView.setVisibility(View.GONE);
        if (nativeExpressAd!=null) {
            Log.d(Params.TAG, "nativeExpressAd.loadAd()");
            nativeExpressAd.loadAd();
        }else{
            Log.d(Params.TAG, "nativeExpressAd=null");
        }
        Log.d(Params.TAG,"JS层调用展示原生广告");
    }
    /**
     * Native bidding report per response, using the same price rule as the interstitial and video
     * handlers.
     */
    private void handlerNativeBidding(NativeResponse nativeResponse) {
        if (nativeResponse != null) {
            Log.d(Params.TAG, "handlerNativeBidding-vivo ad price: " + nativeResponse.getPrice());
            if (nativeResponse.getPrice() >= 0) {

                int finalPrice = 1;

                if(finalPrice > nativeResponse.getPrice()){
                    finalPrice = nativeResponse.getPrice();
                }

                nativeResponse.sendWinNotification(finalPrice);
            } else {
                nativeResponse.sendLossNotification(1, 0);
            }
            Log.d(Params.TAG, "vivo ad price-end");
        }
    }

    /**
     * Below API 28 the plain fullscreen flag is used; from API 28 the window may draw into the
     * display cutout on short edges and the immersive-sticky flags hide both the status and
     * navigation bars.
     */
    public void adjustSystemUI(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {    //9.0以下 API28
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { //9.0及以上（刘海、挖孔屏推荐设置）
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * Lets other threads reapply the fullscreen setup, since view flags may only be changed on the
     * UI thread.
     */
    public void adjustSystemUI_byPandQ(){
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adjustSystemUI();
            }
        });
    }
}
