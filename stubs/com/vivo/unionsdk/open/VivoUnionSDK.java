// Stand-in for the vivo platform SDK (not served anywhere): init, consent and login are logged
// under "VivoUnionSDK"; exit shows a plain dialog whose buttons answer the callback.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.d(TAG, "initSdk " + appId + " debug=" + debug);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.d(TAG, "onPrivacyAgreed");
    }

    public static void login(Activity activity) {
        Log.d(TAG, "login");
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
