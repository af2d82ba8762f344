/*
 * Shows a full-screen splash image, starts loading the first list page, and then opens the login
 * entrance screen, either after a one-second delay or at once. Two preference values decide which:
 * "time_launch" holds the start of the day of the last delayed launch, and "show_splash" is a flag
 * read before being reset to true. The status bar is tinted red on API 21 and above.
 */
package com.teldavo.dajie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.UIUtil;

import java.util.Calendar;

public class AmayaSplashActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        ImageView imgView = new ImageView(this);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        XApplication.getImageLoader().displayImage("drawable://" + R.drawable.splash_bg, imgView);
        setContentView(imgView);
        HotsListModel.instance().loadFirstFreshList(0, 20, 0);
        long timeLaunch = AmayaSPUtil.getLong("time_launch", 0L);
        boolean showSlpash = AmayaSPUtil.getBoolean("show_splash", true);

        // The flag is read above before it is written back as true, so a false value set elsewhere
        // affects only this one launch.
        AmayaSPUtil.save("show_splash", true);
        // show the splash with a delay at most once per day, otherwise only when enabled
        if (System.currentTimeMillis()-timeLaunch > 86400000) {
            // Stores the start of today, not now, so the delay returns on the first launch past
            // the next midnight; e.g. a launch at 15:00 stores today's 00:00, and any launch after
            // tomorrow's 00:00 is more than 86400000 ms (24 h) past it.
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE,0);
            instance.set(Calendar.SECOND,0);
            AmayaSPUtil.save("time_launch", instance.getTimeInMillis());
            jumpAndDelay();
        }else {
            if (showSlpash) jumpAndDelay(); else jumpToEntrance();
        }

        // setStatusBarColor exists only from API 21 and needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to
        // take effect.
        if (Build.VERSION.SDK_INT>=21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.login_common_red));
        }
    }

    private void jumpAndDelay() {
        // The Handler is bound to the main thread's looper, so the jump runs on the UI thread 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToEntrance();
            }
        },1000);
    }

    public void jumpToEntrance() {
        Intent intent = new Intent(this, LoginEntranceActivity.class);
        UIUtil.startActivity(this, intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the splash from the back stack, so Back on the entrance screen does
        // not return here.
        finish();
    }
}
