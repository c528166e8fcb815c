package demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvenia.apk.BuildConfig;

/**
 * Shared settings and state flags of the app.
 */
public class Params {
    public static final String TAG = "LayaGame";

    /**
     * Cached consent. Once it is true, the preference is never read again.
     */
    public static boolean userAgreed = false;
    public static boolean mainActivityCreated = false;
    public static boolean splashShowed = false;
    public static String validVer = null;
    public static boolean userLogined = false;
    public static boolean platFormSdkInited = false;
    public static boolean UmengInited = false;

    // Least seconds between two interstitial loads, and delay before the next video load.
    public static int interstitialAdSeconds = 10;
    public static int videoLoadSeconds = 5;

    /**
     * Needs AdApplication.onCreate to have run, since it goes through myAdAPP.
     */
    private static SharedPreferences privacy() {
        return AdApplication.myAdAPP.getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    // Consent is kept in shared preferences so that it lasts across launches.
    public static void setUserAgreed() {
        userAgreed = true;
        // commit writes before it returns, so the value is stored even if the process is killed
        // right after.
        privacy().edit().putBoolean("userAgreed", true).commit();
    }

    /**
     * A stored false is read again on every call until consent is given.
     */
    public static boolean getUserAgreed() {
        if (!userAgreed) {
            userAgreed = privacy().getBoolean("userAgreed", false);
        }
        return userAgreed;
    }

    public static String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getAppName() {
        return AdApplication.myAdAPP.getApplicationInfo().loadLabel(AdApplication.myAdAPP.getPackageManager()).toString();
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
