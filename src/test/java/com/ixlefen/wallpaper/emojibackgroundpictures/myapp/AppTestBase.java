/*
 * Shared setup and helpers for the app's tests. Before each test, AsyncTasks run inline and the
 * remote database node is cleared, so every start finds it absent. gallery builds
 * WallpaperActivity and prompt builds MainActivity; both read the preferences file named by
 * R.string.voyage, which the helpers also read and write. click and gallery idle the main looper
 * so that posted work has run before assertions, and the other helpers read click counts, stored
 * longs and "Ads" log lines.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The app as its manifest starts it: WallpaperActivity first, then what it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyRemoteNode() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Writing null removes the node under the key that node builds.
        FirebaseDatabase.getInstance().getReference(node()).setValue(null);
    }

    /**
     * The remote key is "VC" followed by the voyage string, the same string that names the
     * preferences file.
     */
    String node() {
        return "VC" + app.getString(R.string.voyage);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.voyage), 0);
    }

    WallpaperActivity gallery() {
        // Runs setup, create to resume, then idles so work the start posted to the main looper has
        // finished.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        shadowMainLooper().idle();
        return activity;
    }

    /** Stores the given key, value pairs over what WallpaperActivity wrote, then opens the prompt. */
    MainActivity prompt(Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof String) {
                editor.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
            } else {
                editor.putLong((String) keysAndValues[i], ((Number) keysAndValues[i + 1]).longValue());
            }
        }
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Binds the first thumbnail through the gallery's adapter, as scrolling does. */
    void bindThumbnails(WallpaperActivity activity, long binds) {
        Gallery gallery = activity.findViewById(R.id.saddle);
        for (long bind = 0; bind < binds; bind++) {
            ((BaseAdapter) gallery.getAdapter()).getView(0, null, gallery);
        }
    }

    long mounts() {
        // Reads 0 when the key has never been written.
        return prefs().getLong("mounts", 0);
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowMainLooper().idle();
    }

    /**
     * The key is "cymru" plus the date as eight digits, year, month, day, so it changes each day
     * and earlier days' counts are not read.
     */
    String clickKey() {
        return "cymru" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    void setClicks(long clicks) {
        // Today's count is kept in a separate preferences file, "producers".
        app.getSharedPreferences("producers", 0).edit().putLong(clickKey(), clicks).commit();
    }

    boolean shows(ImageView view, int drawable) {
        // Compares pixels with the decoded resource; the view must hold a BitmapDrawable, or the
        // cast fails.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    /** The lines that the ad stand-ins log when an ad shows. */
    List<String> adsShown() {
        // Messages come back in log order.
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            shown.add(item.msg);
        }
        return shown;
    }
}
