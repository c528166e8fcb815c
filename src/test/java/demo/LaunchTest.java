/*
 * Launches MainActivity with the launcher's intent and no consent saved. It then checks the first
 * screen: sensor-portrait orientation, the fullscreen flag, the game view carrying the game URL,
 * and the loading splash dialog on show. Finally it checks that nothing else happened and what
 * IsFromGameCenter answers the scripts.
 */
package demo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import prinoRio.ApkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGameWithTheLoadingSplash() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content view must be a TextView. With the GameEngine stub, its
        // text is "Game" followed by the gameUrl option, so this checks the URL the activity
        // handed to the engine.
        assertTrue(((TextView) content).getText().toString().contains("http://stand.alone.version/index.html"));
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // No consent yet: nothing asked, no ads, nothing to analytics.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(umeng().isEmpty());

        ApkManager.IsFromGameCenter();
        // The bridge's answer reaches the test only through the ExportJavaFunction log. The list
        // must therefore hold exactly this one entry, with the value 0 for this launch.
        assertEquals("[ApkManager.IsFromGameCenter -> 0]", js().toString());
    }
}
