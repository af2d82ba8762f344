/*
 * Checks where the app goes at launch: with no signed-in user, the splash leads to the login
 * entrance, and the entrance sends a signed-in user straight on to the main tabs with that same
 * user loaded into the application.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.os.Looper;

import com.teldavo.dajie.activity.AmayaSplashActivity;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void newUserGoesFromSplashToEntrance() throws Exception {
        Activity splash = start(AmayaSplashActivity.class);
        // The splash's next screen is read only after two seconds of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginEntranceActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesOnToMainTabs() throws Exception {
        User user = signedIn("13800000001", "小明");
        Activity entrance = start(LoginEntranceActivity.class);
        assertEquals(MainActivity.class.getName(), nextIntent(entrance).getComponent().getClassName());
        assertEquals(user.getId(), XApplication.user.getId());
    }
}
