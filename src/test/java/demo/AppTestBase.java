/*
 * Each test runs under Robolectric with RecordingMobclickAgent in place of MobclickAgent's static
 * methods. newProcess runs before every test: it resets static state by reflection, then by name,
 * and clears the recorded analytics calls and ShadowLog, because both are static and would
 * otherwise carry over from the previous test. Tests then start MainActivity through launch or
 * launchWithAdsOn. They read back analytics calls with umeng(), script-bridge answers with js(),
 * and any log tag with logs(). idle advances the main looper by simulated time; await is for work
 * done on real threads.
 */
package demo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import prinoRio.AdManager;
import prinoRio.ApkManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a new process would (the app's static state cleared) and records what
 * reaches Umeng's MobclickAgent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public abstract class AppTestBase {

    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * A synchronized list, so adds and the copy taken in umeng() don't interleave across
         * threads. It is static, so it lives across tests until newProcess clears it.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            calls.add(eventId);
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
        }

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
        }

        @Implementation
        protected static void reportError(Context context, String error) {
            calls.add("reportError:" + error);
        }
    }

    @Before
    public void newProcess() throws Exception {
        // Only static, non-final fields are touched. Booleans go back to false. A TimerTask field
        // that holds a task has the task cancelled and the field nulled, so a timer left by the
        // previous test cannot fire into this one. Fields of any other type are left as they are.
        for (Class<?> c : new Class<?>[]{Params.class, ApkManager.class, MainActivity.class}) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                // Needed for private fields; without it, get and set throw IllegalAccessException.
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getType() == TimerTask.class && field.get(null) != null) {
                    ((TimerTask) field.get(null)).cancel();
                    field.set(null, null);
                }
            }
        }
        // The loop above skips these because they are neither boolean nor TimerTask, so they are
        // reset by name.
        Params.validVer = null;
        MainActivity.mSplashDialog = null;
        AdManager.setInterstitialShow(false);
        AdManager.CheckVideoComplete();
        RecordingMobclickAgent.calls.clear();
        ShadowLog.clear();
    }

    static MainActivity launch(Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the returned activity is already on screen.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A later launch: consent given before, READ_PHONE_STATE granted, so the ads are on. */
    static MainActivity launchWithAdsOn() {
        // The consent and the permission are set before launch, so onCreate already finds them.
        Params.setUserAgreed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    static List<String> umeng() {
        // A copy, so an assertion sees a snapshot that later recorded calls cannot change.
        return new ArrayList<>(RecordingMobclickAgent.calls);
    }

    /** What the app told the game's scripts, as "Class.method -> value". */
    static List<String> js() {
        return logs("ExportJavaFunction");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of simulated time, advancing the
        // clock as it goes.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the app's timer threads, running what they post to the UI thread. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 6 s of wall-clock time. Each round sleeps 20 ms so the real threads can
        // progress, then runs whatever they posted that is due now. For example, a condition that
        // becomes true after the third round returns after about 60 ms.
        long end = System.currentTimeMillis() + 6000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
