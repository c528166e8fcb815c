package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's link back to the hosting activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    /**
     * The hosting activity, kept for the engine's calls back to it.
     */
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
