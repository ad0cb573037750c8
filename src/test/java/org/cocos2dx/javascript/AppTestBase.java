/*
 * Base for the Robolectric tests. Each test starts the launcher activity named by the manifest's
 * launch intent. AsyncTask work is held in a list until the test runs it. ShadowLog records every
 * log line, and the helpers read those lines per tag. The scripts sent to the game are the lines
 * the bridge logs.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the program as Android does: the manifest's launch intent names the activity, which is
 * created and resumed. Background tasks (IronSourceMgr's init) wait until runBackgroundTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final List<Runnable> backgroundTasks = new ArrayList<>();
    protected ActivityController<? extends Activity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws ClassNotFoundException {
        // Log lines are also printed to standard output, so a test run shows them.
        ShadowLog.stream = System.out;
        // Every test starts signed out of Facebook, whatever an earlier test left behind.
        AccessToken.setCurrentAccessToken(null);
        // AsyncTask executions are added to the list instead of run, so each test decides when
        // init happens.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is whatever the manifest launches. The cast to AppActivity below fails if it
        // is any other activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup creates, starts and resumes the activity, so onCreate and onResume both run here.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = (AppActivity) controller.get();
        // Runs whatever the start posted to the main looper.
        idle();
    }

    protected void runBackgroundTasks() {
        for (Runnable task : backgroundTasks) {
            task.run();
        }
        // Cleared so that a second call does not run the same tasks again.
        backgroundTasks.clear();
        idle();
    }

    protected static void idle() {
        // The paused main looper runs posted work only when idled. Tests call this after each
        // action whose answer is posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static String last(String tag) {
        List<String> messages = logs(tag);
        // Null when the tag has logged nothing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The scripts evaluated for the game, in order. */
    protected static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }
}
