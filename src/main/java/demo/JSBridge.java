package demo;

/**
 * Loading splash calls from the game; each runs on the UI thread, as callers may be on timer threads.
 */
public class JSBridge {
    /**
     * Must be set before loading or hideSplash runs, because both post through it.
     */
    public static MainActivity mMainActivity = null;

    public static void loading(final int percent) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may not exist yet, so a call made before it is created does nothing.
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.setPercent(percent);
                }
            }
        });
    }

    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.dismissSplash();
                }
            }
        });
    }
}
