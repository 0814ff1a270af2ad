/*
 * Checks the conditions that the jobs depend on: which prompt layout shows for the stored
 * counters, where a rate leads, when a reward refuses, how the ad type string is matched, what a
 * remote davidson does to the stored values, when scheduling stops, and that only today's clicks
 * count. Each test starts gallery first so the start defaults are written, then uses prompt to
 * override chosen keys. Keys written by one prompt call stay set for the later calls in the same
 * test, so the cases build on each other.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void promptShowsPostingAfterAnAdAndTheRateOnlyLayoutUnderItsConditions() {
        gallery();
        // A "boulevard" of 1 gives the "posting" image, with the reward still shown.
        MainActivity afterAd = prompt("boulevard", 1);
        assertTrue(shows(afterAd.findViewById(R.id.rate_5star_img), R.drawable.posting));
        assertEquals(View.VISIBLE, afterAd.findViewById(R.id.serials).getVisibility());

        // "lama" 11 with "mapping" 2 gives the rate-only layout and raises "winnie" to 1.
        MainActivity manySaves = prompt("boulevard", 0, "lama", 11, "mapping", 2);
        assertRateOnly(manySaves, 1);
        manySaves.findViewById(R.id.grenadines).performClick();
        assertTrue(manySaves.isFinishing());

        // The second rate-only prompt in this test raises "winnie" again, to 2.
        assertRateOnly(prompt("lama", 0, "mapping", 1, "metre", 0, "connor", "RATE"), 2);
    }

    void assertRateOnly(MainActivity prompt, long winnie) {
        assertTrue(shows(prompt.findViewById(R.id.rate_5star_img), R.drawable.insist));
        assertEquals(View.GONE, prompt.findViewById(R.id.serials).getVisibility());
        // A rule value of 0 means the rule is unset, so the rate button is centered rather than
        // right-aligned.
        int[] rules = ((RelativeLayout.LayoutParams) prompt.findViewById(R.id.balagovind).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.grenadines).getVisibility());
        assertEquals(winnie, prefs().getLong("winnie", 0));
    }

    Intent rate(Object... keysAndValues) {
        MainActivity prompt = prompt(keysAndValues);
        prompt.findViewById(R.id.balagovind).performClick();
        assertTrue(prompt.isFinishing());
        // Returns null if the rate started nothing.
        return shadowOf(prompt).getNextStartedActivity();
    }

    @Test
    public void laterRatesLeadToTheDeveloperPageOrTheGallery() {
        gallery();
        Uri developerPage = Uri.parse("https://play.google.com/store/apps/developer?id=" + app.getString(R.string.snacks));
        // "adjusted" at 1 marks a later rate, which here leads to the developer page.
        assertEquals(developerPage, rate("adjusted", 1, "pfizer", "publisher", "mapping", 1).getData());
        assertEquals(developerPage, rate("pfizer", "Both", "mapping", 1, "prostate", 1).getData());
        // "mapping" is still 1 from the earlier calls; with "prostate" back at 0 the rate opens
        // the gallery instead.
        assertEquals(WallpaperActivity.class.getName(), rate("pfizer", "both", "prostate", 0).getComponent().getClassName());
        assertEquals(1, prefs().getLong("adjusted", 0));
    }

    void assertRewardCloses(Object... keysAndValues) {
        MainActivity prompt = prompt(keysAndValues);
        prompt.findViewById(R.id.serials).performClick();
        assertTrue(prompt.isFinishing());
        // Nothing was started for a result and "hunters" stayed 0, so the refused reward counted
        // nothing.
        assertNull(shadowOf(prompt).getNextStartedActivityForResult());
        assertEquals(0, prefs().getLong("hunters", 0));
    }

    @Test
    public void rewardClosesWithoutCountingWhenARuleFails() {
        gallery();
        assertRewardCloses("withdraw", 0);
        // Each case keeps the keys set by the ones before, so the third case also has "withdraw" 2
        // and "connor" "RATE".
        assertRewardCloses("withdraw", 2, "metre", 0, "connor", "RATE");
        assertRewardCloses("metre", 3, "adjusted", 1);
        setClicks(3);
        // Three clicks today refuse the reward even with "adjusted" back at 0.
        assertRewardCloses("adjusted", 0);
        // Clicks and launch count are reset, so only the empty "abhi" is left to refuse the last
        // reward.
        setClicks(0);
        AdManager.resetLaunchCount();
        assertRewardCloses("abhi", "");
    }

    @Test
    public void rewardAlsoRunsThroughThePromoAdRuleWhenMetreIsZero() {
        gallery();
        MainActivity prompt = prompt("metre", 0, "mapping", 1);
        prompt.findViewById(R.id.serials).performClick();
        // Here the prompt stays open and "hunters" rises to 1.
        assertFalse(prompt.isFinishing());
        assertEquals(1, prefs().getLong("hunters", 0));
    }

    @Test
    public void adTypeIsMatchedInAnyLetterCaseAndAnUnknownTypeLoadsNothing() {
        Activity activity = gallery();
        AdManager.resetLaunchCount();
        AdManager.setAdType("FaceBook");
        AdManager.loadAd("unit", activity);
        assertTrue(AdManager.isAdReady());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to check the printed notice and restored in finally, so a failing
        // load cannot leave it redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            AdManager.resetLaunchCount();
            AdManager.setAdType("banner");
            AdManager.loadAd("unit", activity);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("CHECK IF dominica TYPE IS SET BY setADType"));
        assertFalse(AdManager.isAdReady());
    }

    @Test
    public void aRemoteDrawAboveDavidsonZeroesMetreAndWithdraw() {
        AppSettings remote = new AppSettings();
        remote.adType = "admob";
        remote.adUnitId = "remote-unit";
        remote.metre = 5;
        remote.withdraw = 4;
        // With davidson 0 the start stores 0 for "metre" and "withdraw" instead of the remote 5
        // and 4, while the remote unit id is still kept.
        remote.davidson = 0;
        FirebaseDatabase.getInstance().getReference(node()).setValue(remote);
        gallery();
        assertEquals("remote-unit", prefs().getString("abhi", null));
        assertEquals(0, prefs().getLong("metre", -1));
        assertEquals(0, prefs().getLong("withdraw", -1));
    }

    @Test
    public void schedulingStopsAtMetreUnlessARewardWasTaken() {
        WallpaperActivity activity = gallery();
        // With "boulevard" already equal to "metre", a full run of binds schedules nothing.
        prefs().edit().putLong("boulevard", prefs().getLong("metre", 0)).commit();
        activity.counter = 0;
        bindThumbnails(activity, mounts());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A "hunters" of 1 lets the same binds schedule the wait screen again.
        prefs().edit().putLong("hunters", 1).commit();
        activity.counter = 0;
        bindThumbnails(activity, mounts());
        assertEquals(AdWaitActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void clicksOfAnotherDayDoNotCount() {
        String yesterday = "cymru" + LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Three clicks stored under yesterday's key do not stop today's ad from loading.
        app.getSharedPreferences("producers", 0).edit().putLong(yesterday, 3).commit();
        gallery();
        assertTrue(AdManager.isAdReady());
    }
}
