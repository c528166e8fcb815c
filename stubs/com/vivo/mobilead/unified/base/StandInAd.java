// Stand-in for the vivo ads SDK (not served anywhere): what every ad here shares. A load answers
// on the main looper: ready when the device has a network connection, failed otherwise. Shown ads
// are plain coloured views; bidding notices are logged under "StandInAd".
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public abstract class StandInAd {
    protected static final String TAG = "StandInAd";
    // The stand-in ad server's bid for every ad.
    public static int price = 10;
    protected static final Handler handler = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    protected final String positionId;
    private boolean destroyed = false;

    protected StandInAd(Activity activity, AdParams params) {
        this.activity = activity;
        this.positionId = params.positionId;
    }

    public void loadAd() {
        Log.d(TAG, getClass().getSimpleName() + " loadAd " + positionId);
        handler.postDelayed(() -> {
            if (destroyed) {
                return;
            }
            if (networkConnected()) {
                onLoaded();
            } else {
                onFailed(new VivoAdError(-1, "no network"));
            }
        }, 500);
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(VivoAdError error);

    protected boolean networkConnected() {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void destroy() {
        destroyed = true;
    }

    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        Log.d(TAG, getClass().getSimpleName() + " win " + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        Log.d(TAG, getClass().getSimpleName() + " loss " + reason + "," + winPrice);
    }

    protected TextView adView(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    // A full-screen ad whose touch closes it.
    protected Dialog showFullScreen(String text, int color, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView view = adView(activity, text + "\n(tap to close)", color);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
