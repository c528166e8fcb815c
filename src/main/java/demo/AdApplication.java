package demo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.velvenia.apk.BuildConfig;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * The app's Application: Umeng's pre-init at start, every SDK's init once the user has agreed.
 */
public class AdApplication extends Application {
    /**
     * Set in onCreate and read by Params and other classes, so nothing that uses it may run before
     * Application.onCreate.
     */
    public static AdApplication myAdAPP = null;
    private Bundle metaData = new Bundle();

    @Override
    public void onCreate() {
        super.onCreate();
        myAdAPP = this;
        // If the lookup throws, metaData stays the empty Bundle it started as, and meta() then
        // gives null for every key.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Pre-init collects nothing: events are kept until the user agrees and init runs.
        UMConfigure.preInit(this, meta("UMENG_APPKEY"), meta("UMENG_CHANNEL"));
    }

    /**
     * The flags are only set after the matching init call returns.
     */
    public void sdkInit() {
        Log.d(Params.TAG, "AdApplication.sdkInit");
        VivoUnionSDK.initSdk(this, meta("vivo_app_id"), BuildConfig.DEBUG);
        Params.platFormSdkInited = true;
        VivoAdManager.getInstance().init(this, meta("vivo_media_id"));
        UMConfigure.submitPolicyGrantResult(this, true);
        UMConfigure.init(this, meta("UMENG_APPKEY"), meta("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "");
        Params.UmengInited = true;
    }

    /** A meta-data value of the application, read once at start. */
    public String meta(String key) {
        return metaData.getString(key);
    }

    /**
     * Ends the whole process, not just the current activity.
     */
    public void killMyself() {
        Process.killProcess(Process.myPid());
    }
}
