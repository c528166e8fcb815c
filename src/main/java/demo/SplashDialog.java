/*
 * Builds a title-less dialog whose only content is a centred, padded TextView in white on dark
 * blue. showSplash resets the text to 0 percent before showing. setPercent formats
 * R.string.loading with the value. dismissSplash dismisses only while the dialog is showing, so
 * repeated hide calls do nothing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.velvenia.apk.R;

/**
 * Loading box shown over the engine's view until the game has loaded.
 */
public class SplashDialog extends Dialog {
    private final TextView mProgress;

    public SplashDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress = new TextView(context);
        mProgress.setGravity(Gravity.CENTER);
        mProgress.setPadding(48, 32, 48, 32);
        mProgress.setTextColor(Color.WHITE);
        mProgress.setBackgroundColor(Color.rgb(40, 60, 90));
        setContentView(mProgress);
        // The back key cannot close the box, so it stays up until dismissSplash runs.
        setCancelable(false);
    }

    public void showSplash() {
        setPercent(0);
        show();
    }

    public void setPercent(int percent) {
        mProgress.setText(getContext().getString(R.string.loading, percent));
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }
}
