/*
 * Drives the coupon screens against StubServer: the street tab's coupon list with its countdown,
 * paging and pulls, a coupon's detail where shakes win, its prize users, sharing, and the wallet
 * of winnings. Each test signs in a fresh user and opens screens with start or startNext. It then
 * waits on shown text, list rows or the pull header's height, since waitFor fails after 10 s. Some
 * tests change the server's coupon map by reflection, or place calls for other users directly,
 * before the app asks. Gates and looper clock jumps pin down when answers and timers arrive.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.CouponDetailActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MineSettingActivity;
import com.teldavo.dajie.activity.MyWalletActivity;
import com.teldavo.dajie.activity.PrizeUsersActivity;
import com.teldavo.dajie.activity.ShareActivity;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.bean.Winning;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static com.teldavo.dajie.MessagesTest.rows;
import static com.teldavo.dajie.MessagesTest.shownText;
import static com.teldavo.dajie.MessagesTest.tap;
import static com.teldavo.dajie.MessagesTest.textOf;
import static com.teldavo.dajie.MessagesTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon list, a coupon's detail with its shakes, its prize users and share, and the wallet. */
public class CouponTest extends AppTestBase {

    /**
     * The signed-in user whose token the direct server calls use. Each test sets it afresh, either
     * through signedIn or through couponList.
     */
    private User me;
    /**
     * Main screen opened by couponList or by a paging test; details started from a list tap are
     * read from it with startNext.
     */
    private MainActivity couponMain;

    @Test
    public void aShakeWinsACouponAndTheWinnerIsListed() throws Exception {
        ListView list = couponList();
        // A null view at position 0 reaches the list's item click listener, which opens the first
        // coupon's detail.
        list.performItemClick(null, 0, 0);
        CouponDetailActivity detail = (CouponDetailActivity) startNext(couponMain);
        // The detail's whole visible text is searched, so this holds once the server's totals have
        // arrived, wherever they are shown.
        waitFor(showsTotal(detail, "共10份  0人已中奖"));
        assertEquals("老街火锅", text(detail, R.id.coupon_detail_from));

        // No winner yet.
        Activity nobody = prizeUsers(detail);
        // With no winner yet, the empty view shows the empty text instead of rows.
        assertEquals(nobody.getString(R.string.amaya_loading_empty), shownText(nobody.findViewById(R.id.prize_users_list_empty)));

        // The first shake wins: the winner count grows and a shake is used up.
        detail.hearShake();
        waitFor(toastIs(detail.getString(R.string.shake_win_success)));
        waitFor(showsTotal(detail, "共10份  1人已中奖"));
        assertEquals(2, shakesLeft(detail));
        // The server agrees with the screen: one shake used, so 3 becomes 2.
        assertEquals(2, call("coupon", "id=1&token=" + me.getToken()).getJSONObject("data").getIntValue("winning"));

        // Once the doors have closed, the next shake asks again and wins nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        detail.hearShake();
        // A shake that wins nothing still uses one up, so 2 becomes 1.
        waitFor(toastIs("很遗憾，没有摇中"));
        waitFor(() -> shakesLeft(detail) == 1);

        Activity winners = prizeUsers(detail);
        ListView users = (ListView) winners.findViewById(R.id.prize_users_list);
        waitFor(() -> rows(users) == 1);
        // The only winner is the signed-in user from the first shake.
        assertEquals("小券", ((Winning) users.getAdapter().getItem(0)).getUserName());
    }

    /** Four winners: the footer loads the fourth, and a pull while it loads is dropped. */
    @Test
    public void prizeUsersPageOnThroughAPull() throws Exception {
        me = signedIn("13800000033", "小券");
        for (int i = 0; i < 4; i++) {
            // Four other users, phones ending 0 to 3, each win coupon 1 once with their own token.
            call("coupon/win", "couponId=1&token=" + registerUser("1390003100" + i, "123456").getToken());
        }
        Activity winners = start(PrizeUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrizeUsersActivity.class).putExtra("id", 1));
        ListView users = (ListView) winners.findViewById(R.id.prize_users_list);
        // Only three of the four winners come on the first page.
        waitFor(() -> rows(users) == 3);
        PullToRefreshView pull = (PullToRefreshView) winners.findViewById(R.id.prize_users_pull);
        // Only requests made after this point are held; the first page was already answered.
        CountDownLatch next = gate("winning/list");
        // Position 3, just past the three rows, is the footer; its click asks for the next page,
        // which the gate holds back.
        users.getAdapter().getView(3, null, users).performClick();
        pull.headerRefreshing();
        // The pull was made while the footer's page was still held; opening the gate now lets that
        // page answer.
        next.countDown();
        waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
        // Four rows show that the footer's page was added to the list instead of being dropped by
        // the pull.
        assertEquals(4, rows(users));
    }

    @Test
    public void noShakesLeftIsRefusedWithoutAsking() throws Exception {
        me = signedIn("13800000031", "小券");
        for (int i = 0; i < 3; i++) {
            // Three wins by this user on coupon 2 use up all its shakes on the server side.
            call("coupon/win", "couponId=2&token=" + me.getToken());
        }
        Coupon coupon = new Coupon();
        coupon.setId(2);
        // The intent's coupon claims 3 shakes left, which the server's answer must override.
        coupon.setWinning(3);
        CouponDetailActivity detail = start(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("coupon", coupon));
        // The server's count (none left) replaces the one the list had.
        waitFor(() -> shakesLeft(detail) == 0);
        detail.hearShake();
        // Read with no waiting: the refusal comes at once, without a request.
        assertEquals(detail.getString(R.string.shake_count_empty), toast());
        settle();
        // After pending answers have had time to arrive, no other toast has replaced the refusal.
        assertEquals(detail.getString(R.string.shake_count_empty), toast());
    }

    @Test
    public void aShakeIsNotHeardWhileAnotherScreenIsOnTop() throws Exception {
        me = signedIn("13800000033", "小券");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist for the screen to register its shake listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Coupon coupon = new Coupon();
        coupon.setId(1);
        // Built outside start(), so it is not in the controllers that stopAll tears down; the
        // finally block destroys it instead.
        ActivityController<CouponDetailActivity> screen = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("coupon", coupon)).setup();
        CouponDetailActivity detail = screen.get();
        try {
            waitFor(() -> shakesLeft(detail) == 3);
            screen.pause();
            shake(sensors);
            // While paused, the shake goes unheard and the count stays at 3.
            assertEquals(3, shakesLeft(detail));
            // Back on top, a shake is heard again.
            screen.resume();
            shake(sensors);
            assertEquals(2, shakesLeft(detail));
            waitFor(toastIs(detail.getString(R.string.shake_win_success)));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The phone is shaken hard for 0.4 s. */
    private static void shake(SensorManager sensors) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 5; i++) {
            // Five readings of 20 on the x axis, with timestamps in nanoseconds 100 ms apart (0 to
            // 400 ms).
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 0, 0})
                    .setTimestamp(i * 100_000_000L).build());
        }
    }

    @Test
    public void theListCountsDownAndEndsCoupons() throws Exception {
        ListView list = couponList();
        // The list gives each coupon a 30 s later end than the one before: the first has ended.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // Each result is the row's state text and join text joined by one space.
        assertEquals("活动已结束 已结束", rowState(first));
        assertEquals("进行中 立即参与", rowState(second));
        assertTrue(textOf(second.findViewById(R.id.item_coupon_time)).startsWith("还剩0天"));
        assertEquals("火锅双人套餐", textOf(first.findViewById(R.id.item_coupon_name)));

        // 31 s moves past the second coupon's end, 30 s after the first's. The views read here
        // were made before the jump, so the countdown updates them in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("活动已结束 已结束", rowState(second));
        // Once ended, the time field shows the same text as the state field.
        assertEquals(textOf(second.findViewById(R.id.item_coupon_state)),
                textOf(second.findViewById(R.id.item_coupon_time)));
        // The coupon item itself is marked ended, not only its row view.
        assertFalse(((Coupon) list.getAdapter().getItem(1)).isOpening());
    }

    @Test
    public void aCouponIsSharedFromItsTitle() throws Exception {
        ListView list = couponList();
        View screen = couponMain.getWindow().getDecorView();
        Rect area = new Rect();
        list.getGlobalVisibleRect(area);
        // A finger pulls the list down at its top: the header shows until the coupons are back.
        touch(screen, area.centerX(), area.top + 10, area.top + 500);
        View header = ((ViewGroup) couponMain.findViewById(R.id.tab_street_pull)).getChildAt(0);
        assertTrue(header.getLayoutParams().height > 0);
        waitFor(() -> header.getLayoutParams().height == 0);

        // A finger drags the list up until the second coupon is whole on screen, then taps it.
        for (int drags = 0; drags < 3 && onScreen(list, 1) == null; drags++) {
            list.getGlobalVisibleRect(area);
            touch(screen, area.centerX(), area.bottom - 10, area.top + 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Rect second = onScreen(list, 1);
        // Down and up at the same point make a tap on the second coupon's row.
        touch(screen, second.centerX(), second.centerY(), second.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity detail = startNext(couponMain);
        detail.findViewById(R.id.id_title_ok).performClick();
        Intent share = nextIntent(detail);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("KTV欢唱三小时", share.getStringExtra("title"));
        assertEquals("小包欢唱三小时，含果盘一份。", share.getStringExtra("content"));
        // The shared link points at the test server.
        assertTrue(share.getStringExtra("targetUrl").startsWith(server.baseUrl()));
        Activity picker = start(ShareActivity.class, share);
        picker.findViewById(R.id.share_to_weixin).performClick();
        waitFor(toastIs(picker.getString(R.string.share_success)));
        // Sharing shows the success toast and closes the share screen.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aFullPageOfCouponsGoesOnFromItsFooter() throws Exception {
        // Reaches the server's coupon map through its backend field. Copies of coupon 1 with ids 3
        // to 25 give 25 coupons in all.
        Map<Integer, JSONObject> coupons = field(field(server, "backend"), "coupons");
        for (int id = 3; id <= 25; id++) {
            JSONObject coupon = new JSONObject(coupons.get(1));
            coupon.put("id", id);
            coupon.put("name", "套餐" + id);
            coupons.put(id, coupon);
        }
        me = signedIn("13800000033", "小券");
        couponMain = start(MainActivity.class);
        tap(couponMain, R.id.amaya_tab_streets);
        ListView list = (ListView) couponMain.findViewById(R.id.tab_street_list);
        // The first page holds 20 coupons, with a footer for more.
        waitFor(() -> rows(list) == 20);
        assertEquals(1, list.getFooterViewsCount());

        // The footer asks for the next page; a pull while that page is out only closes the header.
        list.getAdapter().getView(20, null, list).performClick();
        PullToRefreshView pull = (PullToRefreshView) couponMain.findViewById(R.id.tab_street_pull);
        pull.headerRefreshing();
        // Checked at once: while the footer's page is out, the pull only closes its header.
        assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
        waitFor(() -> rows(list) == 25);
        // The 25th row is the last coupon added.
        assertEquals("套餐25", ((Coupon) list.getAdapter().getItem(24)).getName());
    }

    @Test
    public void noCouponsOrNoServerEndTheLoadingAndThePull() throws Exception {
        Map<Integer, JSONObject> coupons = field(field(server, "backend"), "coupons");
        // With the coupon map empty, every list request finds no coupons.
        coupons.clear();
        me = signedIn("13800000034", "小券");
        couponMain = start(MainActivity.class);
        tap(couponMain, R.id.amaya_tab_streets);
        String none = couponMain.getString(R.string.amaya_loading_empty);
        View empty = couponMain.findViewById(R.id.tab_street_list_empty);
        // Both the empty text and a stopped loading animation are required.
        waitFor(() -> shownText(empty).equals(none) && !((AmayaLoadingView) empty).isLoading());

        // A pull that finds no coupons, and one that finds no server, each close the header.
        PullToRefreshView pull = (PullToRefreshView) couponMain.findViewById(R.id.tab_street_pull);
        View header = pull.getChildAt(0);
        pull.headerRefreshing();
        waitFor(() -> header.getLayoutParams().height == 0);
        // With the server stopped, the next pull fails, yet its header still opens and then
        // closes.
        server.stop();
        pull.headerRefreshing();
        assertTrue(header.getLayoutParams().height > 0);
        waitFor(() -> header.getLayoutParams().height == 0);
    }

    @Test
    public void theWalletListsMyWinningsAndRefreshesOnPull() throws Exception {
        me = signedIn("13800000032", "小券");
        MineSettingActivity settings = start(MineSettingActivity.class);
        settings.findViewById(R.id.mine_setting_wallet).performClick();
        Activity wallet = startNext(settings);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        String empty = wallet.getString(R.string.amaya_loading_empty);
        waitFor(() -> shownText(wallet.findViewById(R.id.mywallet_list_empty)).equals(empty));

        call("coupon/win", "couponId=1&token=" + me.getToken());
        // Wins on coupons 1 and 2 are placed directly on the server, so only a refresh can show
        // them.
        call("coupon/win", "couponId=2&token=" + me.getToken());
        PullToRefreshView pull = (PullToRefreshView) wallet.findViewById(R.id.mywallet_pull);
        View header = pull.getChildAt(0);
        pull.headerRefreshing();
        // The header opens at once, before the answer arrives.
        assertTrue(header.getLayoutParams().height > 0);
        ListView list = (ListView) wallet.findViewById(R.id.mywallet_listview);
        waitFor(() -> rows(list) == 2);
        assertEquals("小券", textOf(list.getAdapter().getView(0, null, list).findViewById(R.id.item_mywallet_text_name)));
        // The header has closed by the time the rows are in.
        assertEquals(0, header.getLayoutParams().height);
    }

    /** Signs in and opens the street tab's coupon list with its two coupons loaded. */
    private ListView couponList() throws Exception {
        me = signedIn("13800000030", "小券");
        couponMain = start(MainActivity.class);
        tap(couponMain, R.id.amaya_tab_streets);
        ListView list = (ListView) couponMain.findViewById(R.id.tab_street_list);
        // The two coupons the server starts with.
        waitFor(() -> rows(list) == 2);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the owner's own class, not in its superclasses. The
        // unchecked cast takes the type the caller assigns to.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Where the row at the position is on screen, or null while it is not whole there. */
    private static Rect onScreen(ListView list, int position) {
        // The list's children hold only the visible rows, so the child index is the position minus
        // the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        Rect shown = new Rect();
        // Null when the row is not laid out, not visible, or clipped (its visible height is less
        // than its full height).
        return row != null && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() ? shown : null;
    }

    private Activity prizeUsers(Activity detail) throws Exception {
        detail.findViewById(R.id.coupon_detail_way_prize_users).performClick();
        Activity users = startNext(detail);
        assertEquals(PrizeUsersActivity.class, users.getClass());
        String loading = users.getString(R.string.loading);
        // Waits until the loading text is gone, so either rows or the empty text are in place.
        waitFor(() -> !shownText(users.findViewById(R.id.prize_users_list_empty)).equals(loading));
        return users;
    }

    /** The shakes left that the screen counts with (its coupon, shared with the presenter). */
    private static int shakesLeft(Activity detail) {
        // Reads the count from the coupon carried in the screen's intent.
        return ((Coupon) detail.getIntent().getSerializableExtra("coupon")).getWinning();
    }

    private static String rowState(View row) {
        return textOf(row.findViewById(R.id.item_coupon_state)) + " " + textOf(row.findViewById(R.id.item_coupon_join));
    }

    private static Callable<Boolean> showsTotal(Activity detail, String total) {
        // Searches all visible text under the detail's root view.
        return () -> shownText(detail.findViewById(R.id.coupon_detail_parent)).contains(total);
    }
}
