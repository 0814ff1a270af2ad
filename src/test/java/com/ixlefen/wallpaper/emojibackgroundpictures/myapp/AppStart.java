/*
 * Drives the app from its launcher activity through the comma-separated view id names in the taps
 * system property, keeping its own stack of activity controllers in place of the system's back
 * stack. The stack and forResult lists are parallel: entry i of forResult holds the request intent
 * of the activity at stack entry i, or null. After the launch and after each tap, settle drains
 * the main looper, opens intents aimed at this package, prints intents aimed elsewhere, and tears
 * down finishing activities, passing results to the one below. It then calls show, which prints
 * new "Ads" log lines and visible texts and saves a PNG of the top screen.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, not a test: launches the manifest's launcher activity, clicks the
 * views whose id names -Dtaps gives, in order, on the screen on top, and after each step prints
 * the screen on top, its texts and each outside intent, and writes it to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dtaps=bosch
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last entry is the top activity, and only it is left resumed, because open pauses the old
     * top before adding.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Kept index-aligned with stack by open, which adds to both, and by settle's removal loop,
     * which removes from both.
     */
    private final List<Intent> forResult = new ArrayList<>();
    /**
     * Numbers the saved pictures; it is pre-incremented, so the first file starts with 1.
     */
    private int step;
    /**
     * Index into the "Ads" log so each line is printed once across all steps.
     */
    private int logsShown;

    @Test
    public void start() throws Exception {
        // AsyncTasks run inline on the calling thread, so their work is done by the time settle
        // idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The launcher was not started for a result, so its request intent is null.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        settle("start");
        // With no property the split yields one empty name, which is skipped; once the app has
        // closed, the remaining taps are skipped too.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty() || stack.isEmpty()) {
                continue;
            }
            Activity top = top().get();
            // The id is looked up by name in the top activity's resources, so a tap reaches only
            // the screen on top.
            top.findViewById(top.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            settle(tap);
        }
    }

    /**
     * Callers must make sure the stack is non-empty first.
     */
    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Builds the activity class named in the intent's component and runs it through setup, create
     * to resume, after pausing the old top.
     */
    private void open(Intent intent, Intent requestIntent) throws Exception {
        if (!stack.isEmpty()) {
            top().pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        forResult.add(requestIntent);
    }

    /** Runs the main looper, delayed tasks included, and follows the activities that start and finish. */
    private void settle(String tap) throws Exception {
        // Caps the loop at 100 rounds so an app that keeps scheduling work cannot hang the run; it
        // also stops once every activity has finished.
        for (int round = 0; round < 100 && !stack.isEmpty(); round++) {
            shadowMainLooper().idle();
            boolean moved = false;
            Intent next;
            // Drains every activity start recorded on the application since the last round.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                moved = true;
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    // An intent counts as started for a result only if the pending for-result
                    // record holds that same Intent object; that record is then consumed so the
                    // two queues stay in step.
                    ShadowActivity.IntentForResult pending = shadowOf(app).peekNextStartedActivityForResult();
                    boolean wantsResult = pending != null && pending.intent == next;
                    if (wantsResult) {
                        shadowOf(app).getNextStartedActivityForResult();
                    }
                    open(next, wantsResult ? next : null);
                } else {
                    System.out.println("outside intent: " + next.getAction() + " " + next.getDataString());
                }
            }
            // Walks from the top down, so removing entry i never shifts entries that have not been
            // visited yet.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (!activity.isFinishing()) {
                    continue;
                }
                moved = true;
                // Whether it was the top is worked out before the removal shrinks the stack.
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                Intent requestIntent = forResult.remove(i);
                // Only a finishing top hands back a result and resumes the activity below; a
                // finishing activity lower down is just removed.
                if (wasTop && !stack.isEmpty()) {
                    if (requestIntent != null) {
                        shadowOf(top().get()).receiveResult(requestIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    top().resume();
                }
            }
            // A next task time of zero is taken as nothing scheduled, so a round with no starts,
            // no finishes and no pending task ends the settling.
            if (!moved && shadowMainLooper().getNextScheduledTaskTime().equals(Duration.ZERO)) {
                break;
            }
            if (!moved) {
                // Advances the looper clock to the next delayed task and runs it, so timed
                // finishes happen without real waiting.
                shadowMainLooper().runToNextTask();
            }
        }
        show(tap);
    }

    private void show(String tap) throws Exception {
        // Only log lines added since the last call are printed.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("ad: " + logs.get(logsShown).msg);
        }
        if (stack.isEmpty()) {
            System.out.println("[" + tap + "] the app has closed");
            return;
        }
        Activity top = top().get();
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + tap + "] " + top.getClass().getSimpleName() + " shows " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The picture is as large as the decor view and is drawn by the view itself.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names the file from step, tap and activity, so the first call after launch writes
        // 1-start- followed by the top activity's simple name and .png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++step) + "-" + tap + "-" + top.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk in child order; hidden views prune their whole subtree, and TextViews with
     * empty text are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
