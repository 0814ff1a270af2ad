/*
 * Shows a rate/reward screen whose layout and button targets depend on counters and settings
 * stored in shared preferences. onCreate loads the settings into AppSettings and the counters into
 * fields, picks the rate image, and decides whether to hide the reward button. It then shows
 * stored text and, when the config allows, loads an interstitial through AdManager. The rate
 * button opens the store page, the developer page or WallpaperActivity, then finishes. The reward
 * button, when its limits pass and an ad is ready, counts a reward and shows the ad through
 * AdManager.showWaitScreen. onResume closes the screen on a later return, and onActivityResult
 * passes the wait-screen result to AdManager.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
    SharedPreferences.Editor editor;
    AppSettings settings;
    long abrahamCount;
    long rateCount;
    long annalsCount;
    String label;
    /**
     * Set by the reward button from the "bending" preference; onResume uses whether it is non-zero
     * to decide how many resumes to allow.
     */
    long rewardTime=0;
    long downloadCount;
    String token;
    long rateOnlyCount;
    long rewardCount;
    long totalRewardCount;
    long setCount;
    long totalSetCount;
    long scheduledAdCount;
    long totalDownloadCount;
    boolean rateImageShown;
    Button rateButton;
    Button rewardButton;
    SharedPreferences prefs;
    /**
     * Reset in onCreate and raised in each onResume.
     */
    long resumeCount=0;
    private InterstitialAd interstitial;
    public Activity activity;

    class RateListener implements View.OnClickListener {

        final MainActivity activity;

        RateListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            // This is the negation of the onCreate test that picks the "insist" image: a reward or
            // rating already done, or the rate-only layout shown at least three times before this
            // start, so the showing that onCreate just counted does not switch the button.
            if( scheduledAdCount+rewardCount>0 || rateCount>=1 || !rateImageShown){
                // && binds tighter than ||. "publisher" always goes to the developer page, while
                // "both" goes there only when setCount+downloadCount is even, e.g. 3+1=4. A
                // missing pfizer value throws here.
                if((activity.setCount+activity.downloadCount)%2 == 0 && activity.settings.getPfizerMode().toLowerCase().equals("both") || activity.settings.getPfizerMode().toLowerCase().equals("publisher")){
                    // The developer id is read straight from the "memorandum" preference, not from
                    // settings.
                    Intent developerPage = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/developer?id="+activity.prefs.getString("memorandum",null))
                    );
                    // NEW_DOCUMENT with MULTIPLE_TASK opens the page in its own task; NO_HISTORY
                    // keeps it out of the history stack once left.
                    developerPage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        activity.startActivity(developerPage);
                    } catch (ActivityNotFoundException anfe) {
                        // If no app can open the link, this screen just closes.
                        activity.finish();
                    }
                }else{
                    // Reached when the developer-page test fails, for example "both" with an odd
                    // set+download sum, or any other pfizer value.
                    activity.startActivity(new Intent(activity, WallpaperActivity.class));
                }
            }else {
                Intent storePage = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                storePage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(storePage);
                    // "adjusted" is raised only after startActivity succeeds. Once it is at least
                    // 1, the reward button always closes without an ad and the next onCreate shows
                    // the "posting" image.
                    activity.editor= activity.prefs.edit();
                    activity.editor.putLong("adjusted",activity.prefs.getLong("adjusted",0)+1);
                    activity.editor.apply();
                    activity.rateCount++;
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.finish();
                }
            }
            // Every path ends by finishing this screen, even after a catch block has already
            // called finish.
            activity.finish();
        }
    }

    class RewardListener implements View.OnClickListener {

        final MainActivity activity;

        RewardListener( MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // An ad shows only when all of these hold: fewer rewards taken ("hunters") than the
            // "withdraw" limit; the AD promo test, a positive "metre" or a non-zero rate-only
            // count; fewer than 3 ad clicks today; and no rating yet. For example, withdraw 2 with
            // hunters 2 makes rewardsLeft false and the screen closes.
            long rewardLimit = activity.prefs.getLong("withdraw", 0);
            long rewardsTaken = activity.prefs.getLong("hunters", 0);
            boolean rewardsLeft = rewardLimit > rewardsTaken;
            boolean adIsUsed = rewardsLeft && settings.getMetre() == 0 && activity.setCount > settings.getAddict() && activity.settings.getPromoType().equals("AD");
            boolean metreIsUsed=activity.prefs.getLong("metre",0)>0 || rateOnlyCount >0;
            boolean sufficientActivation=(adIsUsed || metreIsUsed);
            // Uses the same per-day key that AdManager raises on AdMob and Facebook clicks.
            boolean underDailyClickCap= AdManager.getTodayClickCount(activity)<3;
            boolean notRatedYet = activity.prefs.getLong("adjusted", 0) < 1;
            if(!rewardsLeft || !sufficientActivation || !underDailyClickCap || !notRatedYet){
                activity.finish();
            }
            else if(AdManager.isAdReady() && AdManager.getTodayClickCount(activity)<3){
                activity.editor = activity.prefs.edit();
                // The counters are saved before the ad shows, so the reward counts even if the
                // wait screen is left early.
                activity.editor.putLong("hunters", activity.prefs.getLong("hunters", 0) + 1);
                activity.editor.putLong("choices", activity.prefs.getLong("choices", 0) + 1);
                activity.editor.apply();
                activity.rewardCount += 1;
                activity.totalRewardCount += 1;
                // "bending" must hold at least two comma-separated items, the second a long in
                // milliseconds; for example "x,3000" waits 3000 ms, and "x,0" shows the ad at
                // once.
                String[] rewardTimeString = activity.prefs.getString("bending", "").split(",");
                rewardTime = Long.parseLong(rewardTimeString[1]);
                // A non-zero rewardTime also makes onResume allow one more return, for coming back
                // from the wait screen.
                AdManager.showWaitScreen(rewardTime);
            }else{
                activity.finish();
            }
        }
    }

    class CloseListener implements View.OnClickListener {

        final MainActivity activity;

        CloseListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            // Finishes without touching any counter.
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount=0;
        settings=new AppSettings();
        // The preferences file name comes from a string resource; every key below is read from
        // that file.
        prefs = getSharedPreferences(getString(R.string.voyage), MODE_PRIVATE);
        settings.setAdType(prefs.getString("backing",null));
        settings.setAdUnitId(prefs.getString("abhi",null));
        settings.setDavidson(prefs.getLong("davidson",0));
        settings.setMetre(prefs.getLong("metre",0));
        settings.setMounts(prefs.getLong("mounts",0));
        settings.setWithdraw(prefs.getLong("withdraw",0));
        settings.setAddict(prefs.getLong("addict",0));
        settings.setPromoType(prefs.getString("connor",null));
        settings.setPfizerMode(prefs.getString("pfizer",null));
        settings.setDeveloperId(prefs.getString("memorandum",null));

        // Counters used only in this activity's tests; the names are the preference keys as
        // stored.
        scheduledAdCount = prefs.getLong("boulevard", 0);
        rewardCount = prefs.getLong("hunters", 0);
        annalsCount = prefs.getLong("annals", 0);
        totalRewardCount = prefs.getLong("choices", 0);
        setCount = prefs.getLong("mapping", 0);
        downloadCount = prefs.getLong("prostate", 0);
        totalSetCount = prefs.getLong("lama", 0);
        totalDownloadCount = prefs.getLong("bethel", 0);
        abrahamCount = prefs.getLong("abraham", 0);
        rateCount = prefs.getLong("adjusted", 0);
        rateOnlyCount = prefs.getLong("winnie", 0);
        setContentView(R.layout.siblings);
        //listener for RATE
        rateButton=findViewById(R.id.balagovind);
        //listener for REWARD
        rewardButton=findViewById(R.id.serials);
        rateButton.setOnClickListener(new RateListener(this));
        rewardButton.setOnClickListener(new RewardListener(this));
        ImageView rateImage=findViewById(R.id.rate_5star_img);
        Button closeButton=findViewById(R.id.grenadines);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseListener(this));

            // True only with no scheduled ads or rewards, no rating, and the rate-only layout
            // shown fewer than 3 times. For example, winnie 2 still gets "insist", while winnie 3
            // switches to "posting".
            rateImageShown = scheduledAdCount + rewardCount==0 && rateCount <1 && rateOnlyCount <3;
            if(rateImageShown){
                //rateBtnDraw
                rateImage.setImageResource(R.drawable.insist);

                // No scheduled ads means metre is 0 or the ad unit id is empty.
                boolean noScheduledAds = settings.getMetre() == 0 || settings.getAdUnitId().equals("");
                boolean ratePromoDue=(noScheduledAds && setCount > settings.getAddict() && settings.getPromoType().equals("RATE"));
                // For example, lama 8 + bethel 3 = 11 > 10 with mapping 1 + prostate 1 = 2 > 1
                // gives true.
                boolean frequentUse=(totalSetCount+totalDownloadCount>10 && setCount+downloadCount>1);

                if( ratePromoDue || frequentUse ){
                    //hiding the reward button and centering the rate button
                    rewardButton.setVisibility(View.GONE);
                    rateButton=findViewById(R.id.balagovind);
                    RelativeLayout.LayoutParams rateParams = (RelativeLayout.LayoutParams) rateButton.getLayoutParams();
                    // 0 clears right alignment; TRUE turns centering on.
                    rateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                    rateParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    rateButton.setLayoutParams(rateParams);
                    closeButton.setVisibility(View.VISIBLE);
                    //showing need for RV
                    editor = prefs.edit();
                    // Each showing of the rate-only layout raises winnie. From the next start at 3,
                    // the "posting" image is used and the rate button sends to the developer page.
                    editor.putLong("winnie", prefs.getLong("winnie", 0) + 1);
                    editor.apply();
                    rateOnlyCount += 1;
                }
            }else{
                //rateBtnDraw post RV action
                rateImage.setImageResource(R.drawable.posting);
            }
        //showing the stored text
        TextView message=findViewById(R.id.anyway);
        // Shows the stored "tejas" text; a missing value shows as empty text.
        message.setText(prefs.getString("tejas",null));

        //Loading ads if config ready
        if((settings.getAdUnitId().equals("") || settings.getWithdraw()==0) ||
               (settings.getMetre()!=0 || setCount <= settings.getAddict() || !settings.getPromoType().equals("AD")) && settings.getMetre()<=0 && rateOnlyCount <=0){
        }
        else{
            // Reached only when the ad unit id is non-empty, withdraw is non-zero, and one of
            // these holds: the AD promo with metre 0 and setCount above addict, a positive metre,
            // or a positive rate-only count. That count already includes any increment made above.
            AdManager.setAdType(settings.getAdType()); // ironsource|facebook|admob
            AdManager.loadAd(settings.getAdUnitId(),this);
        }
    }


    @Override
    protected void onDestroy() {
        // Passes teardown to AdManager for whichever network was set last.
        AdManager.destroyAds();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate. With rewardTime 0, the first return, for example from
        // the store page, closes the screen. With a non-zero rewardTime, two returns are allowed
        // and the third closes it.
        resumeCount++;
        if(rewardTime==0){
            if(resumeCount>1){
                finish();
            }
        }else{
            if(resumeCount>2){
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without this forwarding the wait screen's RESULT_OK never reaches AdManager and the
        // delayed ad is not shown.
        AdManager.onActivityResult(requestCode,resultCode,data);
    }

}
