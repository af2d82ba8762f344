/*
 * Runs the app's launch path once as a walkthrough rather than a check. It starts the StubServer,
 * points the app at it through a system property, then loops from the splash screen: it settles
 * each screen, prints its texts, saves a picture of it, and builds whatever activity that screen
 * started.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavo.dajie.activity.AmayaSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the backend stand-in on a free loopback port, the app pointed at
 * it, the launcher screen, its delay, and the screen it hands over to. Prints the visible texts of
 * each screen and saves target/start-1.png, start-2.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() then reflects the port actually
        // bound.
        StubServer server = StubServer.start(0);
        // Set before the first activity is built, so the app reads this base URL from the start.
        System.setProperty("amaya.base.url", server.baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(AmayaSplashActivity.class).setup().get();
            // The loop ends when a screen starts no activity, even after two extra seconds; i
            // numbers the saved pictures.
            for (int i = 1; screen != null; i++) {
                settle();
                show(screen, i);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    // The screen may hand over only after a delay, so the clock is moved two
                    // seconds ahead before giving up.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    next = shadowOf(screen).getNextStartedActivity();
                }
                // The next screen is built with its own intent, so it gets the extras its
                // predecessor sent.
                screen = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Ten rounds of a real 100 ms sleep followed by a main-looper idle, about one second in all,
     * give work on other threads time to post results to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        dumpText(root);
        // The picture is the size of the decor view as laid out for the configured 360x640 dp
        // xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream("target/start-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void dumpText(View view) {
        // Views that are invisible or gone are skipped along with all their children, so hidden
        // text is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dumpText(((ViewGroup) view).getChildAt(i));
        }
    }
}
