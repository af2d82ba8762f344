/*
 * Drives the main screen, the message tab, the notice list and the notice switches against the
 * test server, with posts and comments made by direct calls. Most tests start from
 * postCommentedByOther, which signs in me, registers other and leaves one comment, so the unread
 * count is 1. The tick helper plays the background service by hand: it takes the service intents
 * the app started, runs them, catches the count posted on EventBus and reads back the posted
 * notification. The static view helpers read texts, visibility and list rows for waitFor
 * conditions.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavo.dajie.activity.AmayaService;
import com.teldavo.dajie.activity.FreshDetailActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MineSettingActivity;
import com.teldavo.dajie.activity.MsgCountActivity;
import com.teldavo.dajie.activity.MsgNoticeActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.fragments.TabHotsFragment;
import com.teldavo.dajie.fragments.TabMineFragment;
import com.teldavo.dajie.fragments.TabMsgsFragment;
import com.teldavo.dajie.fragments.TabStreetsFragment;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.MsgNoticeView;
import com.teldavo.dajie.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the unread badge and its notification, the notice list and switches; view helpers. */
public class MessagesTest extends AppTestBase {

    /**
     * Set by postCommentedByOther: me owns the post and is signed in; other writes the comment.
     */
    private User me;
    private User other;

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceGoesHome() throws Exception {
        signedIn("13800000010", "小红");
        MainActivity main = start(MainActivity.class);
        assertEquals(TabHotsFragment.class, shownTab(main).getClass());
        // Tabs and the fragments they should show are paired by index; hots comes last, so the
        // loop ends on the starting tab.
        int[] tabs = {R.id.amaya_tab_msgs, R.id.amaya_tab_streets, R.id.amaya_tab_mine, R.id.amaya_tab_hots};
        Class<?>[] fragments = {TabMsgsFragment.class, TabStreetsFragment.class, TabMineFragment.class,
                TabHotsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertEquals(fragments[i], shownTab(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // A first back toasts; a second after the 2 s have passed only toasts again.
        back(main);
        assertEquals(main.getString(R.string.exit_tip), toast());
        // 2100 ms puts the second back just past the 2 s window, so it counts as a first back
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Cleared so toast() can only return the toast of the next back.
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.exit_tip), toast());
        // No activity was started: that back neither went home nor left the screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Within 2 s, the second one sends the user home and leaves the screen running.
        back(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aCommentOnMyPostShowsTheBadgeTheSummaryAndANotification() throws Exception {
        postCommentedByOther();
        MainActivity main = mainWithBadge();
        // One comment from other gives a badge count of 1.
        assertEquals("1", text(main, R.id.amaya_tab_msgs_badge));
        tap(main, R.id.amaya_tab_msgs);
        waitFor(visible(main.findViewById(R.id.tab_msgs_summary)));
        assertEquals(main.getString(R.string.main_msgs_count, 1), text(main, R.id.tab_msgs_summary_count));
        assertEquals("好看", text(main, R.id.tab_msgs_summary_content));
        assertEquals(View.GONE, main.findViewById(R.id.tab_msgs_empty).getVisibility());

        // The main screen starts the service; a minute tick makes it ask for the count.
        Notification notification = tick(main);
        assertEquals("好看", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's saved intent reopens the main screen straight on the message tab.
        MainActivity fromNotice = start(MainActivity.class, open);
        assertEquals(TabMsgsFragment.class, shownTab(fromNotice).getClass());
        assertTrue(fromNotice.findViewById(R.id.amaya_tab_msgs).isSelected());
    }

    @Test
    public void theNoticeListOpensItsPostAndClearsTheBadge() throws Exception {
        int freshId = postCommentedByOther();
        MainActivity main = mainWithBadge();
        tap(main, R.id.amaya_tab_msgs);
        waitFor(visible(main.findViewById(R.id.tab_msgs_summary)));
        main.findViewById(R.id.tab_msgs_summary).performClick();
        Activity list = startNext(main);
        assertEquals(MsgCountActivity.class, list.getClass());
        ListView listView = (ListView) list.findViewById(R.id.fans_listview);
        waitFor(() -> listView.getAdapter().getCount() > 0);
        listView.performItemClick(null, 0, 0);
        Intent detail = nextIntent(list);
        assertEquals(FreshDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(freshId, detail.getIntExtra("freshId", 0));
        // A comment opens the post ready to answer it.
        assertTrue(detail.getBooleanExtra("autoReply", false));
        // replyId carries the commenter, so the reply is aimed at other.
        assertEquals(other.getId(), detail.getIntExtra("replyId", 0));

        // Opening the notices clears the unread count: the badge hides and the server reports 0.
        waitFor(() -> main.findViewById(R.id.amaya_tab_msgs_badge).getVisibility() == View.GONE);
        assertEquals(0, call("notification/count", "token=" + me.getToken()).getJSONObject("data").getIntValue("count"));
    }

    /**
     * Twenty notices fill a page: the empty next page ends the footer's loading, and a pull while
     * it loads is dropped. The post is then deleted: opening a notice fails at once and leaves no
     * loading dialog behind, and a pull empties the list and closes the header.
     */
    @Test
    public void theNoticeListEndsItsLoadingOnAnEmptyPageAndAFailedLookup() throws Exception {
        int freshId = postCommentedByOther();
        // With the first comment from postCommentedByOther, 19 more make 20 notices, one full
        // page.
        for (int i = 1; i < 20; i++) {
            call("evaluate/save", "freshId=" + freshId + "&content=" + i + "&token=" + other.getToken());
        }
        MsgCountActivity list = start(MsgCountActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.fans_listview);
        // This rows helper subtracts footers and returns -1 until the adapter is set, so it waits
        // for the first page.
        waitFor(() -> rows(listView) == 20);
        // Position 20 is the first slot after the 20 rows, that is, the loading footer.
        AmayaLoadingView footer = (AmayaLoadingView) listView.getAdapter().getView(20, null, listView);
        footer.performClick();
        // The next page comes back empty, so the footer stops loading and shows its load-more text
        // again.
        waitFor(() -> !footer.isLoading());
        assertEquals(list.getString(R.string.click_load_more), shownText(footer));
        // A pull while the footer's page is out is dropped at once, and the list stays.
        PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.fans_users_pull);
        // The footer's page request on notification/list waits on this latch, so the pull below
        // happens while that page is still out.
        CountDownLatch next = gate("notification/list");
        footer.performClick();
        pull.headerRefreshing();
        // Child 0 of the pull view is its header; a height of 0 means the header never opened.
        assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
        next.countDown();
        waitFor(() -> !footer.isLoading());
        // The empty page and the dropped pull leave the 20 rows as they were.
        assertEquals(20, rows(listView));

        call("fresh/delete", "id=" + freshId + "&token=" + me.getToken());
        ShadowToast.reset();
        // With the post deleted, tapping its notice ends in the deleted-post toast.
        listView.performItemClick(null, 0, 0);
        waitFor(toastIs("该动态已被删除"));
        // A second of looper time lets any loading dialog close; isLoading must then be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isLoading());

        // The refresh after the delete loads an empty first page: the header closes and rows reads
        // 0.
        pull.headerRefreshing();
        waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
        assertEquals(0, rows(listView));
    }

    @Test
    public void noticeSwitchesAreSavedLoadedAtStartAndHonouredByTheService() throws Exception {
        postCommentedByOther();
        MineSettingActivity settings = start(MineSettingActivity.class);
        settings.findViewById(R.id.mine_setting_notice).performClick();
        Activity notice = startNext(settings);
        assertEquals(MsgNoticeActivity.class, notice.getClass());
        int[] rows = {R.id.msgnotice_receive, R.id.msgnotice_sound, R.id.msgnotice_vibrate, R.id.msgnotice_details};
        // Each of the four rows starts on; clicking its second child, the toggle, turns it off.
        for (int row : rows) {
            assertTrue(((MsgNoticeView) notice.findViewById(row)).isToggleOn());
            ((ViewGroup) notice.findViewById(row)).getChildAt(1).performClick();
        }
        // Turning off receive clears both the in-memory flag and the saved amaya_notify_switch
        // preference.
        assertFalse(AmayaConstants.SWITCH_NOTIFY_PUSH);
        assertFalse(AmayaSPUtil.getBoolean("amaya_notify_switch", true));

        // A new start reads the saved switches again (a fresh process starts with them on).
        AmayaConstants.SWITCH_NOTIFY_PUSH = AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND = true;
        // All four flags are forced back on, so only onCreate's load can turn them off again.
        AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE = AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL = true;
        ((XApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(AmayaConstants.SWITCH_NOTIFY_PUSH || AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND
                || AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE || AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL);
        // A newly started notice screen shows every row off, read from the same saved state.
        Activity again = start(MsgNoticeActivity.class);
        for (int row : rows) {
            assertFalse(((MsgNoticeView) again.findViewById(row)).isToggleOn());
        }

        // Switched off: the badge still learns the count, but no notification is shown.
        MainActivity main = start(MainActivity.class);
        // With receive off, tick finds no notification under the service's id.
        assertNull(tick(main));
        // The count still reaches the badge through the service's event.
        waitFor(() -> "1".equals(text(main, R.id.amaya_tab_msgs_badge)));
    }

    /** me (signed in) posts; other comments on it. Returns the post's id. */
    private int postCommentedByOther() throws Exception {
        // Both users are kept in fields so a test can make requests as either one.
        me = signedIn("13800000011", "小红");
        other = registerUser("13800000012", "123456");
        int freshId = call("fresh/save", "content=hello&token=" + me.getToken()).getJSONObject("data").getIntValue("id");
        // The comment text is URL-encoded because it goes into the request string.
        call("evaluate/save", "freshId=" + freshId + "&content=" + URLEncoder.encode("好看", "UTF-8")
                + "&token=" + other.getToken());
        return freshId;
    }

    private MainActivity mainWithBadge() {
        MainActivity main = start(MainActivity.class);
        // The badge becomes visible once the unread count has loaded.
        waitFor(visible(main.findViewById(R.id.amaya_tab_msgs_badge)));
        return main;
    }

    /** Runs the service the main screen started, ticks, and returns notification 924 (or null). */
    private Notification tick(MainActivity main) {
        // The service the main screen started is read off the application as the next started
        // service, and it must carry the tick action.
        Intent tick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AmayaService.ACTION_TICK, tick.getAction());
        // Robolectric does not run started services by itself, so the service is built and given
        // its command by hand.
        ServiceController<AmayaService> service = Robolectric.buildService(AmayaService.class, tick).create();
        service.startCommand(0, 1);
        // The minute-tick broadcast makes the service start a push request, which is checked next.
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AmayaService.ACTION_PUSH, push.getAction());
        PushCount answer = new PushCount();
        // Registered before the push command runs, so the count event is not missed.
        EventBus.getDefault().register(answer);
        service.withIntent(push).startCommand(0, 2);
        waitFor(() -> answer.count != null);
        // Unregistered so the listener does not outlive this call on the shared default bus.
        EventBus.getDefault().unregister(answer);
        service.destroy();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing was posted under NOTIFY_ID; the switches test relies on that.
        return shadowOf(manager).getNotification(AmayaService.NOTIFY_ID);
    }

    /** Hears the count the service sends to the badge. */
    public static class PushCount {
        /**
         * Volatile so the waitFor loop sees the value written by whichever thread delivers the
         * event; null means no event yet.
         */
        volatile Integer count;

        /**
         * Found by name: greenrobot's EventBus 2 delivers to public methods called onEvent.
         */
        public void onEvent(AmayaEvent.NewPushEvent event) {
            count = event.count;
        }
    }

    private static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        // The fragment list can hold null entries and fragments that are not shown; the visible
        // one is the current tab.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                // A second visible fragment fails the test.
                assertNull("one tab at a time", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Taps the view and lets the main thread run (a tab's fragment is added then). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Without the idle, shownTab could still see the old tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Callable<Boolean> toastIs(String text) {
        return () -> text.equals(toast());
    }

    static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the view's shown text views, joined by spaces. */
    static String shownText(View view) {
        // A hidden or gone view adds nothing, and neither does anything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return textOf(view);
        }
        StringBuilder text = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so a plain View that is not text yields
        // an empty string. Example: visible children "A" and "C" with a hidden "B" between them
        // give "A C".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = shownText(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                text.append(text.length() > 0 ? " " : "").append(child);
            }
        }
        return text.toString();
    }

    static Callable<Boolean> visible(View view) {
        return () -> view.getVisibility() == View.VISIBLE;
    }

    /** Rows of the list not counting its footers, once it has an adapter. */
    static int rows(ListView list) {
        // Example: 20 notices plus one footer make an adapter count of 21 and a result of 20.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
