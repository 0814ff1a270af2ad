/*
 * Shows a full-screen, title-less screen with a centered white "Please wait" message, then
 * finishes with RESULT_OK once the delay from the "whereas" long extra has passed.
 * AdManager.showWaitScreen starts it for a result. The host passes that result to
 * AdManager.onActivityResult, which shows the ad only on RESULT_OK. Leaving early, for example
 * with back, finishes without setResult, so the default RESULT_CANCELED comes back and no ad is
 * shown.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdWaitActivity extends Activity {

    Bundle extras;
    long delayMillis;
    CountDownTimer delayTimer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras, or with the key missing, the delay is 0. CountDownTimer.start then calls
        // onFinish at once, so the screen closes right away.
        if(extras==null){
            delayMillis = 0;
        }else{
            delayMillis = extras.getLong("whereas");
        }
        // Must run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout container= new RelativeLayout(this);
        TextView wait= new TextView(this);
        RelativeLayout.LayoutParams containerParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        wait.setText("Please wait, ad is loading...");
        wait.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        wait.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        container.addView(wait,msgParams);
        setContentView(container);

        // returns RESULT_OK once the wait time has passed
        delayTimer = new CountDownTimer(delayMillis, delayMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                Intent intent = new Intent();
                // AdManager.onActivityResult looks only at the result code, not at this extra.
                intent.putExtra("result","");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from setting a result and finishing a screen that is
        // already gone.
        delayTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected  void onResume(){
        super.onResume();
    }
}
