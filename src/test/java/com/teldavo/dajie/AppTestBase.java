package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.fragments.TabMineFragment;
import com.teldavo.dajie.model.AmayaModel;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import backend.StubServer;
import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free loopback port, with the app pointed at
 * it. Activities are started through Robolectric and destroyed after the test, so no subscriber
 * outlives its test on the shared EventBus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // A fresh bus each test: the old one's main-thread poster may still wait on a message that
        // the previous test's looper dropped, and would then deliver nothing more.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Butterknife takes taps again once the looper runs its reset, which a test that ends
        // right after a tap never lets happen: without this the next test's taps would be dropped.
        Field taps = DebouncingOnClickListener.class.getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.set(null, true);
        server = StubServer.start(0);
        System.setProperty("amaya.base.url", server.baseUrl());
    }

    @After
    public void stopAll() throws Exception {
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        // No answer of this test may reach the next test's bus: the app's requests finish first.
        Field requests = AmayaModel.class.getDeclaredField("EXECUTOR");
        requests.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) requests.get(null);
        for (int i = 0; i < 500 && executor.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(XApplication.getContext(), type));
    }

    /**
     * Starts the activity; a main screen first lets its version check at start answer (with a
     * toast, the update dialog, or nothing when the server is down), so that answer can't land on
     * top of what the test then checks.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        VersionAnswer answer = new VersionAnswer();
        // Heard last, after the screens that answer the check.
        EventBus.getDefault().register(answer, -1);
        T activity = launch(type, intent);
        if (activity instanceof MainActivity) {
            waitFor(() -> answer.heard);
        }
        EventBus.getDefault().unregister(answer);
        return activity;
    }

    /** Starts the activity without waiting for anything. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Hears the answer to a version check. */
    public static class VersionAnswer {
        boolean heard;

        public void onEventMainThread(AmayaEvent.VersionCheck event) {
            heard = true;
        }

        public void onEventMainThread(AmayaEvent.VersionCheckError event) {
            heard = true;
        }
    }

    /** Waits for the activity to start another, and starts that one. */
    protected Activity startNext(Activity from) throws Exception {
        Intent next = nextIntent(from);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Waits for the activity to start another, and returns its intent. */
    protected Intent nextIntent(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Lets background requests answer and the main looper run, until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }

    /** Waits for the mine tab's own load of the user: the tab keeps its answer, saved by then. */
    protected void awaitUserLoad(MainActivity main) throws Exception {
        Field loaded = TabMineFragment.class.getDeclaredField("userData");
        loaded.setAccessible(true);
        waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof TabMineFragment && loaded.get(tab) != null) return true;
            }
            return false;
        });
    }

    /** Lets pending requests answer when there is nothing to wait for but time. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The server answers on the path only once the returned gate opens; each later call gives a
     * new gate.
     */
    protected CountDownLatch gate(String path) throws Exception {
        if (gates.put(path, new CountDownLatch(1)) == null) {
            Method serve = StubServer.class.getDeclaredMethod("serve", HttpExchange.class);
            serve.setAccessible(true);
            Field http = StubServer.class.getDeclaredField("http");
            http.setAccessible(true);
            ((HttpServer) http.get(server)).createContext("/" + path, exchange -> {
                try {
                    gates.get(path).await();
                    serve.invoke(server, exchange);
                } catch (ReflectiveOperationException | InterruptedException e) {
                    throw new IOException(e);
                }
            });
        }
        return gates.get(path);
    }

    /** A finger goes down at (x, from), moves to (x, to) and lifts. */
    protected static void touch(View screen, int x, int from, int to) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] move : moves) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, move[0], x, move[1], 0));
        }
    }

    /** The text of the latest toast (ToastUtil shows its text in its own view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, joined by "|". */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Registers a user on the stand-in server, as the sign-up screens do, and returns it with its token. */
    protected User registerUser(String phone, String password) throws Exception {
        call("sendSms", "phone=" + phone + "&type=1");
        String code = server.lastSmsCode(phone, 1);
        JSONObject reply = call("registe", "phone=" + phone + "&password=" + password + "&code=" + code + "&type=1");
        User user = JSON.parseObject(reply.getString("data"), User.class);
        assertNotNull(user.getToken());
        return user;
    }

    /** A registered user, signed in and saved as the app would after a sign-in. */
    protected User signedIn(String phone, String name) throws Exception {
        User user = registerUser(phone, "123456");
        call("user", "name=" + URLEncoder.encode(name, "UTF-8") + "&token=" + user.getToken());
        user.setName(name);
        XApplication.user = user;
        AmayaSPUtil.saveUser(user);
        return user;
    }

    /** A POST to the stand-in server, outside the app; returns the envelope. */
    protected JSONObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
