/*
 * Each test drives one job a user sees and checks what it leaves behind: stored preference values,
 * the system wallpaper bitmap, files and media-store inserts, started intents, and the "Ads" log
 * lines. The tests build on AppTestBase: gallery starts WallpaperActivity, which writes the start
 * defaults; prompt opens MainActivity over chosen values; and adsShown reads what the ad classes
 * logged. Preferences persist across the calls within one test, so a later step sees counters that
 * earlier steps changed.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** One test for each job of the app. */
public class JobsTest extends AppTestBase {
    String[] wallpapers() {
        // Names of the full-size wallpapers, which are looked up as drawables and compared with
        // the preview and the set bitmap.
        return app.getResources().getStringArray(R.array.vera);
    }

    int drawable(String name) {
        // Returns 0 when no drawable has that name.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    void assertPromptOpened(Activity activity) {
        // Consumes the next started activity, so a second call would look at the start after it.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseShowsThumbnailsAndPreviewsTheSelectedWallpaper() {
        WallpaperActivity activity = gallery();
        Gallery gallery = activity.findViewById(R.id.saddle);
        // Thumbnail drawables are named by a separate array, whose length must match the adapter's
        // count.
        String[] thumbnails = app.getResources().getStringArray(R.array.abhirath);
        assertEquals(thumbnails.length, gallery.getAdapter().getCount());
        assertTrue(shows((ImageView) gallery.getSelectedView(), drawable(thumbnails[0])));
        ImageView preview = activity.findViewById(R.id.leaflet);
        assertTrue(shows(preview, drawable(wallpapers()[0])));

        gallery.setSelection(1);
        // Lets the work posted by the new selection run before the preview is checked.
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(shows(preview, drawable(wallpapers()[1])));
    }

    @Test
    public void setAsWallpaperSetsTheSelectedImageAndOpensThePrompt() {
        // Starting "lama" at 4 lets the test see the click raise it to 5; "mapping" is zeroed by
        // the start, so it ends at 1.
        prefs().edit().putLong("lama", 4).commit();
        WallpaperActivity activity = gallery();
        click(activity, R.id.bosch);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeResource(app.getResources(), drawable(wallpapers()[0]))));
        // The message is stored under "tejas" for the prompt to show.
        assertEquals("Your wallpaper is set successfully.", prefs().getString("tejas", null));
        assertEquals(1, prefs().getLong("mapping", 0));
        assertEquals(5, prefs().getLong("lama", 0));
        assertPromptOpened(activity);
    }

    @Test
    public void downloadCopiesTheImageIntoTheDownloadFolderAndRegistersIt() throws Exception {
        prefs().edit().putLong("bethel", 4).commit();
        WallpaperActivity activity = gallery();
        click(activity, R.id.arranged);
        String folder = app.getString(R.string.maiden);
        // The copy goes to the public Downloads folder, under the maiden folder, named after the
        // first wallpaper with a .jpg suffix.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder + "/" + wallpapers()[0] + ".jpg");
        // Equal bytes show the raw resource was copied unchanged, not re-encoded.
        assertArrayEquals(app.getResources().openRawResource(drawable(wallpapers()[0])).readAllBytes(), Files.readAllBytes(file.toPath()));
        // The first recorded insert must point its DATA column at that same file.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("Your wallpaper is downloaded at Download/" + folder + ".", prefs().getString("tejas", null));
        assertEquals(1, prefs().getLong("prostate", 0));
        assertEquals(5, prefs().getLong("bethel", 0));
        assertPromptOpened(activity);
    }

    @Test
    public void eachStartWritesTheLocalDefaultsAndZeroesTheLaunchCounters() {
        // Non-default values are stored first, so the checks show the start overwrites them:
        // "backing" and "metre" get the resource values and the five counters return to 0.
        prefs().edit().putString("backing", "facebook").putLong("metre", 9).putLong("boulevard", 4)
                .putLong("hunters", 2).putLong("mapping", 5).putLong("prostate", 5).putLong("winnie", 2).commit();
        gallery();
        assertEquals(app.getString(R.string.transmit), prefs().getString("backing", null));
        assertEquals(app.getString(R.string.hanna), prefs().getString("abhi", null));
        // The default of -1 makes a key the start never wrote fail the check.
        assertEquals(Long.parseLong(app.getString(R.string.liberals)), prefs().getLong("davidson", -1));
        assertEquals(Long.parseLong(app.getString(R.string.inactive)), prefs().getLong("metre", -1));
        assertEquals(Long.parseLong(app.getString(R.string.phonephone)), prefs().getLong("mounts", -1));
        assertEquals(Long.parseLong(app.getString(R.string.traps)), prefs().getLong("withdraw", -1));
        assertEquals(Long.parseLong(app.getString(R.string.cookbooks)), prefs().getLong("addict", -1));
        assertEquals(app.getString(R.string.omprakash), prefs().getString("connor", null));
        assertEquals(app.getString(R.string.pavitra), prefs().getString("pfizer", null));
        assertEquals(app.getString(R.string.snacks), prefs().getString("memorandum", null));
        assertEquals(app.getString(R.string.adalarasu), prefs().getString("bending", null));
        for (String counter : new String[]{"boulevard", "hunters", "mapping", "prostate", "winnie"}) {
            assertEquals(counter, 0, prefs().getLong(counter, -1));
        }
    }

    AppSettings readRemote() {
        // The one-element array lets the anonymous listener hand its value out.
        AppSettings[] read = new AppSettings[1];
        FirebaseDatabase.getInstance().getReference(node()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(AppSettings.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single-value callback; if nothing arrives, null is returned.
        shadowMainLooper().idle();
        return read[0];
    }

    @Test
    public void remoteSettingsArePublishedWhenAbsentAndReplaceTheLocalOnes() {
        // The node was cleared before the test, so this first start publishes the local defaults,
        // which are read back below.
        gallery();
        AppSettings remote = readRemote();
        assertEquals(app.getString(R.string.transmit), remote.adType);
        assertEquals(Long.parseLong(app.getString(R.string.inactive)), remote.metre);

        remote.adType = "facebook";
        remote.adUnitId = "remote-unit";
        remote.metre = 5;
        remote.withdraw = 4;
        // After the edited settings are written, the second start copies them into preferences.
        FirebaseDatabase.getInstance().getReference(node()).setValue(remote);
        gallery();
        assertEquals("facebook", prefs().getString("backing", null));
        assertEquals(5, prefs().getLong("metre", 0));
        assertEquals(4, prefs().getLong("withdraw", 0));
        // The wait screen's ad uses the remote type and unit id, so the logged line names both.
        AdManager.showWaitScreen(0);
        assertEquals("facebook interstitial shown: remote-unit", adsShown().get(0));
    }

    @Test
    public void eachAdNetworkLoadsShowsAndReleasesAnInterstitial() {
        WallpaperActivity activity = gallery();
        for (String type : new String[]{"admob", "facebook", "ironsource"}) {
            // Each type starts from a reset launch count before it loads.
            AdManager.resetLaunchCount();
            AdManager.setAdType(type);
            AdManager.loadAd(type + "-unit", activity);
            assertTrue(type, AdManager.isAdReady());
            AdManager.showWaitScreen(0);
            assertEquals(type + " interstitial shown: " + type + "-unit", adsShown().get(adsShown().size() - 1));
            // Being ready again right after the show means the dismissal reloaded the ad.
            assertTrue("reloaded after closing: " + type, AdManager.isAdReady());
        }
        AdManager.setAdType("facebook");
        AdManager.loadAd("facebook-unit", activity);
        // After destroyAds nothing is ready, even straight after a load.
        AdManager.destroyAds();
        assertFalse(AdManager.isAdReady());
    }

    @Test
    public void everyMountsThumbnailBindSchedulesTheAdAfterTheWaitScreen() {
        WallpaperActivity activity = gallery();
        // The first value in "bending", 7, is expected as the "whereas" extra of the wait screen
        // this schedules.
        prefs().edit().putString("bending", "7,9").commit();
        // Resetting counter makes the bind count start from zero, so the mounts-th bind is the one
        // that schedules; with mounts at 3, binds one and two start nothing and bind three starts
        // the wait.
        activity.counter = 0;
        bindThumbnails(activity, mounts() - 1);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        bindThumbnails(activity, 1);
        ShadowActivity.IntentForResult wait = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdWaitActivity.class.getName(), wait.intent.getComponent().getClassName());
        assertEquals(7, wait.intent.getLongExtra("whereas", 0));
        assertEquals(1, prefs().getLong("boulevard", 0));
        // Nothing is shown until the wait screen returns; only an OK result then shows one ad.
        assertTrue(adsShown().isEmpty());
        shadowOf(activity).receiveResult(wait.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, adsShown().size());
    }

    @Test
    public void waitScreenReturnsOkAfterItsTimeAndCanceledWhenLeftEarly() {
        WallpaperActivity gallery = gallery();
        // A 2000 ms wait: unfinished at 1500 ms, finished at 2000 ms.
        Intent intent = new Intent(app, AdWaitActivity.class).putExtra("whereas", 2000L);
        Activity wait = Robolectric.buildActivity(AdWaitActivity.class, intent).setup().get();
        assertTrue((wait.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        shadowMainLooper().idleFor(Duration.ofMillis(1500));
        assertFalse(wait.isFinishing());
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        // The result is fed back by hand with the ad request code; OK shows one ad.
        gallery.onActivityResult(AdManager.adReqCode, shadowOf(wait).getResultCode(), null);
        assertEquals(1, adsShown().size());

        Activity left = Robolectric.buildActivity(AdWaitActivity.class, intent).setup().get();
        // Leaving early finishes with RESULT_CANCELED, and feeding that back shows no further ad,
        // so the count stays at 1.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        gallery.onActivityResult(AdManager.adReqCode, shadowOf(left).getResultCode(), null);
        assertEquals(1, adsShown().size());
    }

    @Test
    public void promptShowsTheStoredMessageWithRateAndReward() {
        // The click stores the "tejas" message that the prompt then shows.
        click(gallery(), R.id.bosch);
        MainActivity prompt = prompt();
        assertEquals("Your wallpaper is set successfully.", ((TextView) prompt.findViewById(R.id.anyway)).getText().toString());
        assertTrue(shows(prompt.findViewById(R.id.rate_5star_img), R.drawable.insist));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.serials).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.grenadines).getVisibility());
    }

    @Test
    public void firstRateOpensThisAppsStorePage() {
        gallery();
        Uri storePage = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        MainActivity prompt = prompt();
        click(prompt, R.id.balagovind);
        assertEquals(storePage, shadowOf(prompt).getNextStartedActivity().getData());
        // The first rate raises "adjusted" from 0 to 1 and closes the prompt.
        assertEquals(1, prefs().getLong("adjusted", 0));
        assertTrue(prompt.isFinishing());

        // The third rate-only layout still shows "insist", so its rate still asks for a rating.
        MainActivity thirdRateOnly = prompt("adjusted", 0, "winnie", 2, "lama", 11, "mapping", 2);
        click(thirdRateOnly, R.id.balagovind);
        assertEquals(storePage, shadowOf(thirdRateOnly).getNextStartedActivity().getData());
    }

    @Test
    public void rewardCountsAndShowsTheAdAfterTheSecondWait() {
        gallery();
        MainActivity prompt = prompt("bending", "7,9");
        click(prompt, R.id.serials);
        // One reward press raises both "hunters" and "choices" by one.
        assertEquals(1, prefs().getLong("hunters", 0));
        assertEquals(1, prefs().getLong("choices", 0));
        ShadowActivity.IntentForResult wait = shadowOf(prompt).getNextStartedActivityForResult();
        // The reward's wait takes the second value of "bending", 9.
        assertEquals(9, wait.intent.getLongExtra("whereas", 0));
        shadowOf(prompt).receiveResult(wait.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, adsShown().size());
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        // Only fields declared on that exact class are found; a null owner reads a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void adClicksAreCountedForTodayAndThreeStopAllAds() throws Exception {
        WallpaperActivity activity = gallery();
        Object admob = field(null, AdManager.class, "admobInterstitial");
        ((AdListener) field(admob, admob.getClass(), "listener")).onAdLeftApplication();
        AdManager.setAdType("facebook");
        AdManager.loadAd("facebook-unit", activity);
        Object facebook = field(null, AdManager.class, "facebookInterstitial");
        ((InterstitialAdListener) field(facebook, facebook.getClass(), "listener")).onAdClicked((com.facebook.ads.Ad) facebook);
        assertEquals(2, app.getSharedPreferences("producers", 0).getLong(clickKey(), 0));
        assertEquals(2, AdManager.getTodayClickCount(activity));

        // Three clicks today make the next start load no ad, schedule nothing on thumbnail binds,
        // and make a reward press close the prompt without counting.
        setClicks(3);
        WallpaperActivity capped = gallery();
        assertFalse(AdManager.isAdReady());
        bindThumbnails(capped, mounts());
        assertNull(shadowOf(capped).peekNextStartedActivityForResult());
        MainActivity prompt = prompt();
        click(prompt, R.id.serials);
        assertTrue(prompt.isFinishing());
        assertEquals(0, prefs().getLong("hunters", 0));
    }
}
