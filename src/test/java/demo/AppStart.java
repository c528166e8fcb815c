package demo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import prinoRio.ApkManager;

/**
 * The app's start under Robolectric (README): launches the app as Android does, prints what it
 * logs and writes the screen to target/screen.png. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // window is laid out and the decor view has a size before saveScreen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // This advances the main looper's clock by 3 seconds and runs everything that falls due,
        // including delayed posts made during the launch.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // What the game's scripts ask first, through the script bridge.
        ApkManager.GetAppName();
        ApkManager.GetApplicationId();
        ApkManager.GetAppInfo();
        // This is printed after the bridge calls above, so their answers appear in the output too.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        saveScreen(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    /** Draws the activity's window and, centred over it, each dialog that is showing. */
    static void saveScreen(View root, File file) throws Exception {
        // The root must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The list also keeps dialogs that were shown and later dismissed, so those are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View decor = dialog.getWindow().getDecorView();
            // Without save and restore, each dialog's translation would add to the next one's.
            canvas.save();
            // This centres the dialog. For example, a 1080x1920 root and an 800x400 dialog give an
            // offset of (140, 760).
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
