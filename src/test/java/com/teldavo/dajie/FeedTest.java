/*
 * Robolectric tests that drive the feed screens end to end. Most tests sign a user in and create
 * posts through the FreshTestBase helpers, start an activity, wait until the list's adapter rows
 * match, then act on row views with clicks, long presses, flings and pull-downs. Results are
 * checked through toasts, started intents and the server state read back with call and fresh. The
 * adapter-only tests build FreshBean lists by hand and inflate rows with FreshAdapter.getView, so
 * no server is involved. Each assertion that follows an action is gated on a Callable handed to
 * waitFor, which orders it after the change it depends on.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavo.dajie.activity.FansActivity;
import com.teldavo.dajie.adapter.FreshAdapter;
import com.teldavo.dajie.activity.FriendListActivity;
import com.teldavo.dajie.activity.ImgViewActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.PicsViewActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.util.UIUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends FreshTestBase {

    /**
     * The same list id is looked up on MainActivity, on the screen opened from the mine tab and on
     * FriendListActivity, so one lookup serves all of them.
     */
    private ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.tab_hots_fresh_list);
    }

    /** The first post's text, as the feed shows it. */
    private Callable<Boolean> firstRowIs(final ListView list, final String content) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The emptiness check comes first, so a list that has not loaded yet reads as
                // false instead of throwing from get(0).
                return !rows(list).isEmpty() && content.equals(rows(list).get(0).getContent());
            }
        };
    }

    @Test
    public void hotsTabLoadsPagesOnAndRefreshes() throws Exception {
        User me = signedIn("13800000101", "阿明");
        // Sized 22 so that ids[i] holds the post numbered i, for i from 1 to 21, with index 0
        // unused; post 21 is the newest.
        int[] ids = new int[22];
        for (int i = 1; i <= 21; i++) {
            ids[i] = post(me, "第" + i + "条");
        }
        MainActivity main = start(MainActivity.class);
        ListView list = list(main);
        // In these tests the hots feed always holds one row more than the posts made here (one
        // post waits for 2 rows), so 22 rows exist and the first page stops at 20.
        waitForRows(list, 20);
        assertEquals("第21条", rows(list).get(0).getContent());
        String first = shown(row(list, 0));
        // shown joins the row's texts with "|", so the name is followed by the relative time; the
        // text is also the failure message.
        assertTrue(first, first.contains("阿明|刚刚|") && first.contains("第21条"));
        // Without pictures, the post is its text on a coloured square.
        View square = row(list, 0).findViewById(R.id.id_content_text);
        assertEquals(UIUtil.amayaWidth, square.getHeight());
        assertEquals(UIUtil.amayaWidth, square.getWidth());

        // a full page: flung to its end, the list asks for the next one, which is the last
        for (int flings = 0; flings < 10 && list.getLastVisiblePosition() < 19; flings++) {
            // frames() after each fling lets the scroll run before the last visible position is
            // read again; the ten-fling cap ends the loop if the list never gets there.
            list.fling(20000);
            frames();
        }
        waitForRows(list, 22);
        assertEquals("第1条", rows(list).get(20).getContent());
        // The assertion expects no footer left once the short second page of two rows has arrived.
        assertEquals(0, list.getFooterViewsCount());

        // The oldest post's menu is open while two newer posts go (from elsewhere) and the list
        // refreshes shorter: its delete still finds it.
        post(me, "刚发的");
        // The long press happens before the deletes and the refresh, so the open menu belongs to
        // the row then at index 20, which holds post 1.
        row(list, 20).findViewById(R.id.id_content_text).performLongClick();
        call("fresh/delete", "id=" + ids[21] + "&token=" + me.getToken());
        call("fresh/delete", "id=" + ids[20] + "&token=" + me.getToken());
        // The list was flung to its end, so it is put back at the top before the pull-down.
        list.setSelection(0);
        frames();
        pullDown(main.findViewById(R.id.tab_hots_fresh_pull));
        waitFor(firstRowIs(list, "刚发的"));
        // After the refresh the new post and posts 19 down to 1 fill a 20-row page, so post 1
        // moves from index 20 to 19.
        assertEquals(20, rows(list).size());
        assertEquals("第1条", rows(list).get(19).getContent());
        // The first menu entry deletes; it must still remove post 1 although that post now sits
        // one position higher, which leaves 19 rows.
        choose(0);
        waitForRows(list, 19);
        assertEquals("删除成功", toast());
    }

    @Test
    public void myPostsFromMineTabShowOnlyMine() throws Exception {
        User me = signedIn("13800000102", "阿明");
        User other = registerUser("13800000103", "123456");
        post(me, "我的第一条");
        post(other, "别人的");
        post(me, "我的第二条");
        MainActivity main = start(MainActivity.class);
        // The mine tab is selected and laid out before its posts entry is clicked; startNext
        // starts the activity that the click asked for.
        main.findViewById(R.id.amaya_tab_mine).performClick();
        frames();
        main.findViewById(R.id.tab_mine_dongtai).performClick();
        ListView list = list(startNext(main));
        // Two rows only: the other user's post is left out, and no extra row appears here, unlike
        // on the hots tab.
        waitForRows(list, 2);
        assertEquals("我的第二条", rows(list).get(0).getContent());
        assertEquals("我的第一条", rows(list).get(1).getContent());
    }

    @Test
    public void historyWithoutPostsShowsTheEmptyState() throws Exception {
        signedIn("13800000112", "阿明");
        User other = registerUser("13800000113", "123456");
        // userId picks whose history is listed, and that user has posted nothing.
        Intent history = new Intent(XApplication.getContext(), FriendListActivity.class);
        history.putExtra("userId", other.getId());
        history.putExtra("title", "历史发布");
        final Activity screen = start(FriendListActivity.class, history);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading view is expected to switch to the empty-state text once the empty
                // result arrives.
                return shown(screen.findViewById(R.id.tab_hots_fresh_loading)).equals("暂无数据|");
            }
        });
    }

    @Test
    public void friendsFeedShowsFriendsPostsOnly() throws Exception {
        User me = signedIn("13800000104", "阿明");
        User friend = registerUser("13800000105", "123456");
        User stranger = registerUser("13800000106", "123456");
        post(friend, "好友的动态");
        post(stranger, "陌生人的动态");
        Activity feed = start(FriendListActivity.class);
        ListView list = list(feed);
        waitForRows(list, 1);
        assertEquals(1, rows(list).get(0).getUserId()); // the official account, everyone's friend

        // A relationship call is made from each side before the refresh; after it the friend's
        // post comes first and the stranger's is absent, leaving two rows.
        call("relationship", "userToId=" + friend.getId() + "&token=" + me.getToken());
        call("relationship", "userToId=" + me.getId() + "&token=" + friend.getToken());
        pullDown(feed.findViewById(R.id.tab_hots_fresh_pull));
        waitFor(firstRowIs(list, "好友的动态"));
        assertEquals(2, rows(list).size());
    }

    @Test
    public void likeAndUnlikeFromFeedAndSeeWhoLiked() throws Exception {
        final User me = signedIn("13800000107", "阿明");
        User author = registerUser("13800000108", "123456");
        final int id = post(author, "求点赞");
        MainActivity main = start(MainActivity.class);
        final ListView list = list(main);
        waitForRows(list, 2);

        // Two rows: the author's post is row 0, above the extra hots row.
        row(list, 0).findViewById(R.id.id_number_like).performClick();
        final View likers = row(list, 0).findViewById(R.id.item_fresh_content_users_number);
        waitFor(shows(likers, "1|"));
        // fresh reads the post as me, so isLike reflects the viewer's own like.
        assertEquals(1, fresh(me, id).getIntValue("isLike"));
        likers.performClick();
        Intent next = nextIntent(main);
        // The likers count opens FansActivity with type 1 in its intent.
        assertEquals(1, next.getIntExtra("type", 0));
        final ListView users = (ListView) start(FansActivity.class, next).findViewById(R.id.fans_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(users).contains("阿明");
            }
        });

        // A second click on the same button unlikes; the wait is on the row's bean, and the server
        // count is checked after it.
        row(list, 0).findViewById(R.id.id_number_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).get(0).getLikeNum() == 0;
            }
        });
        assertEquals(0, fresh(me, id).getIntValue("likeNum"));
    }

    @Test
    public void longPressCopiesAndDeletesOwnPostAndReportsOthers() throws Exception {
        final User me = signedIn("13800000109", "阿明");
        User other = registerUser("13800000110", "123456");
        post(other, "别人的动态");
        final int mine = post(me, "我的动态");
        MainActivity main = start(MainActivity.class);
        final ListView list = list(main);
        // Three rows: my post on top, then the other user's post, then the extra hots row.
        waitForRows(list, 3);

        // On my own post the menu's second entry copies the text to the clipboard.
        row(list, 0).findViewById(R.id.id_content_text).performLongClick();
        choose(1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的动态", String.valueOf(clipboard.getText()));
        assertEquals("已复制", toast());

        row(list, 0).findViewById(R.id.id_content_text).performLongClick();
        choose(0);
        // Deleting my post leaves two rows, so row 0 is now the other user's post.
        waitForRows(list, 2);
        assertEquals("删除成功", toast());
        assertNull(fresh(me, mine));

        row(list, 0).findViewById(R.id.id_content_text).performLongClick();
        // On someone else's post the first entry opens a report dialog whose custom view is an
        // EditText holding the reason.
        choose(0);
        ((android.widget.EditText) dialog().getCustomView()).setText("广告");
        dialog().getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功".equals(toast());
            }
        });
    }

    @Test
    public void pictureOpensViewerThatPagesThroughThePost() throws Exception {
        User me = signedIn("13800000111", "阿明");
        postWithPictures(me, "三张图", image("a.png", 0xff0000), image("b.png", 0x00ff00), image("c.png", 0x0000ff));
        MainActivity main = start(MainActivity.class);
        ListView list = list(main);
        waitForRows(list, 2);
        FreshBean post = rows(list).get(0);
        assertEquals(3, post.getPictures().size());

        View grid = row(list, 0).findViewById(R.id.id_content_grid);
        ((android.view.ViewGroup) grid).getChildAt(1).performClick();
        Intent next = nextIntent(main);
        assertEquals(post.getPictures().get(2).getImagePath(), next.getStringArrayListExtra("beans").get(2));
        ImgViewActivity viewer = (ImgViewActivity) start(ImgViewActivity.class, next);
        android.widget.TextView index = (android.widget.TextView) viewer.findViewById(R.id.amaya_img_index);
        assertEquals("2/3", index.getText().toString());
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.amaya_img_vp)).setCurrentItem(2);
        // setCurrentItem updates the index text straight away, with no frames needed.
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewPoster() throws Exception {
        signedIn("13800000114", "阿明");
        User nameless = registerUser("13800000115", "123456");
        // The official account's avatar is still loading when its row is given to the next post.
        XApplication.getImageLoader().pause();
        try {
            MainActivity main = start(MainActivity.class);
            ListView list = list(main);
            waitForRows(list, 1);
            View row = row(list, 0);
            TextView city = (TextView) row.findViewById(R.id.item_fresh_header_city);
            // The first row's poster has a city, so the empty text expected later can only come
            // from the rebind.
            assertFalse(city.getText().toString().isEmpty());
            post(nameless, "新人报到");
            pullDown(main.findViewById(R.id.tab_hots_fresh_pull));
            waitFor(firstRowIs(list, "新人报到"));
            // The same row view is reused for the new first post, which is the case under test.
            assertSame(row, row(list, 0));
            // The new user never set a name, so the row shows the placeholder name.
            assertEquals("未命名0", ((TextView) row.findViewById(R.id.item_fresh_header_name)).getText().toString());
            assertEquals("", city.getText().toString());
            assertNull(XApplication.getImageLoader().getLoadingUriForView((ImageView) row.findViewById(R.id.item_fresh_header_img)));
        } finally {
            // The image loader comes from XApplication and is used by other tests, so it is
            // resumed even when an assertion fails.
            XApplication.getImageLoader().resume();
        }
    }

    @Test
    public void aPostWithoutItsUserOpensItsDetail() throws Exception {
        // The bean has no user and one empty Evaluate, and it is shown through FreshAdapter
        // directly, so the row is bound without a poster.
        FreshBean bean = new FreshBean();
        bean.setId(5);
        bean.setContent("旧事");
        bean.setContentBg(3);
        bean.setEvaluates(new ArrayList<>(Arrays.asList(new Evaluate())));
        FreshAdapter adapter = new FreshAdapter(XApplication.getContext(), new ArrayList<>(Arrays.asList(bean)));
        View row = adapter.getView(0, null, new ListView(XApplication.getContext()));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        row.findViewById(R.id.id_content_text).performClick();
        // getNextStartedActivity returns started intents in order, so each tap is read back right
        // after it.
        Intent detail = app.getNextStartedActivity();
        assertEquals(5, detail.getIntExtra("freshId", 0));
        assertEquals(3, detail.getIntExtra("contentBg", 0));
        row.findViewById(R.id.id_comment_name).performClick();
        assertEquals(5, app.getNextStartedActivity().getIntExtra("freshId", 0));
    }

    @Test
    public void picturesAtSecureAddressesLoadFromTheWeb() throws Exception {
        // Port 1 on the loopback address is not expected to serve anything, so the load stays in
        // progress and the loader still reports its URI.
        String web = "https://127.0.0.1:1/a.png";
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(web));
        ImgViewActivity viewer = start(ImgViewActivity.class,
                new Intent(XApplication.getContext(), ImgViewActivity.class).putStringArrayListExtra("beans", paths));
        // startsWith is used because the reported URI carries the size after the address.
        assertTrue(loading(((ViewGroup) viewer.findViewById(R.id.amaya_img_vp)).getChildAt(0)).startsWith(web));

        Picture picture = new Picture();
        picture.setImagePath(web);
        picture.setThumbPath(web);
        Activity pics = start(PicsViewActivity.class, new Intent(XApplication.getContext(), PicsViewActivity.class)
                .putExtra("beans", new ArrayList<>(Arrays.asList(picture))));
        // Both the picture view and its touch view are expected to load the image path.
        assertTrue(loading(pics.findViewById(R.id.item_pic_image)).startsWith(web));
        assertTrue(loading(pics.findViewById(R.id.item_pic_touchimg)).startsWith(web));

        UserView liker = new UserView();
        liker.setUserImagePath(web);
        FreshBean bean = new FreshBean();
        bean.setContent("旧事");
        bean.setLikeUser(new ArrayList<>(Arrays.asList(liker)));
        View row = new FreshAdapter(XApplication.getContext(), new ArrayList<>(Arrays.asList(bean)))
                .getView(0, null, new ListView(XApplication.getContext()));
        // The liker's avatar is the first child of the row's likers strip.
        assertTrue(loading(((ViewGroup) row.findViewById(R.id.item_fresh_content_users)).getChildAt(0)).startsWith(web));
    }

    /** The address (with its size) that the image loader is fetching for the view. */
    private static String loading(View view) {
        // Throws ClassCastException if the view is not an ImageView.
        return XApplication.getImageLoader().getLoadingUriForView((ImageView) view);
    }

    @Test
    public void rowTimesReadJustNowMinutesHoursDaysThenTheDate() throws Exception {
        long minute = 60000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        long now = System.currentTimeMillis();
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_YEAR, -10);
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.JUNE, 3);
        // Each past time lies a second beyond its boundary (30 s, 5 min + 1 s, 3 h + 1 s, 2 days +
        // 1 s), so the expected text is never borderline.
        long[] times = {now - 30000, now - 5 * minute - 1000, now - 3 * hour - 1000, now - 2 * day - 1000,
                tenDaysAgo.getTimeInMillis(), lastYear.getTimeInMillis()};
        // Ten days ago can fall in the previous year in early January, and then the date is shown
        // with the year and without the time.
        boolean sameYear = tenDaysAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String[] shown = {"刚刚", "5分钟前", "3小时前", "2天前",
                new SimpleDateFormat(sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd").format(tenDaysAgo.getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime())};
        List<FreshBean> beans = new ArrayList<>();
        for (long time : times) {
            FreshBean bean = new FreshBean();
            bean.setContent("旧事");
            bean.setCreateTime(time);
            beans.add(bean);
        }
        FreshAdapter adapter = new FreshAdapter(XApplication.getContext(), beans);
        ListView list = new ListView(XApplication.getContext());
        for (int i = 0; i < times.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(shown[i], ((TextView) row.findViewById(R.id.item_fresh_header_time)).getText().toString());
        }
        // the detail shows the date and time itself
        Calendar august = Calendar.getInstance();
        // The seconds left from the current time don't matter, because parseTime's text stops at
        // the minute.
        august.set(2015, Calendar.AUGUST, 3, 14, 5);
        assertEquals("2015-08-03 14:05", TimeUtil.parseTime(august.getTimeInMillis()));
    }
}
