/*
 * Drives other users' pages, the friends, follows and fans lists, contact invites and search by
 * teldavo id against the test server. Each test signs in, sets `me` and `main` (which the list
 * helpers read), builds relationships through server calls, and then clicks through activities
 * started from the mine tab. Assertions compare row texts joined with "|" and relationship states
 * read back from the server. Several tests stop the server partway to check the error toasts and
 * empty views. The paged-list test holds the next page's answer on a gate so that a pull can land
 * while that page is loading.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teldavo.dajie.activity.FriendListActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.SearchActivity;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import org.junit.Test;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static com.teldavo.dajie.MessagesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other users: their page, the friends, follows and fans lists, invites from contacts, search by id. */
public class PeopleTest extends MineAreaBase {

    /**
     * Set by each test before it calls list or emptyText, because both helpers start from `main`.
     */
    private User me;
    private MainActivity main;

    @Test
    public void userPageShowsNewestPostAndHistorySaysHiFollowsAndUnfollows() throws Exception {
        me = signedIn("13800000001", "小明");
        User other = named("13800000002", "阿强");
        // Two posts are saved, so the user page's history count is 2 and its description is the
        // newer one.
        call("fresh/save", "content=" + URLEncoder.encode("第一条", "UTF-8") + "&token=" + other.getToken());
        call("fresh/save", "content=" + URLEncoder.encode("今天天气好", "UTF-8") + "&token=" + other.getToken());
        main = mineTab();
        Activity search = start(SearchActivity.class);
        Activity page = found(search, other);
        waitText(page, R.id.polygon_header_name, "阿强");
        // No constellation set: only the age shows.
        assertEquals("0岁", text(page, R.id.polygon_header_age));
        waitText(page, R.id.uinfo_history_text, "2");
        assertEquals("今天天气好", text(page, R.id.uinfo_history_desc));
        assertEquals("未关注", text(page, R.id.user_info_relationship));

        click(page.findViewById(R.id.user_info_history));
        // The history row starts the friend-list screen with the viewed user's server id as the
        // "userId" extra.
        Intent history = nextIntent(page);
        assertEquals(FriendListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(other.getId(), history.getIntExtra("userId", 0));

        final View hi = page.findViewById(R.id.user_info_bottom_layout_sayhi);
        assertEquals(View.VISIBLE, hi.getVisibility());
        click(hi);
        // Say-hi hides once it succeeds, so the wait ends only after the server has answered.
        waitFor(() -> hi.getVisibility() == View.GONE);

        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitText(page, R.id.user_info_relationship, "已关注");
        // State 1 is a one-way follow from me to the other user; the mine tab's follows counter
        // rises with it.
        assertEquals(1, held(me, other).getIntValue("state"));
        assertEquals("1", text(main, R.id.tab_mine_header_info_follows));
        click(page.findViewById(R.id.polygon_header_more));
        // The first choice in the header's more menu unfollows, returning the state to 0 and the
        // counter to "0".
        pick(0);
        waitText(page, R.id.user_info_relationship, "未关注");
        assertEquals(0, held(me, other).getIntValue("state"));
        assertEquals("0", text(main, R.id.tab_mine_header_info_follows));
    }

    /** Following back a fan makes a friend (state 3): friends +1, fans -1; unfollowing makes them a fan again. */
    @Test
    public void followingBackAFanMakesAFriendAndUnfollowingMakesAFanAgain() throws Exception {
        me = signedIn("13800000001", "小明");
        User fan = named("13800000004", "阿伟");
        follow(fan, me);
        main = mineTab();
        waitText(main, R.id.tab_mine_header_info_fensi, "1");
        ListView fans = list(R.id.tab_mine_header_fans, 1);
        clickItem(fans, 0);
        // The list's context is the list activity, which is where the user page is started from.
        Activity page = startNext((Activity) fans.getContext());
        waitText(page, R.id.user_info_relationship, "关注了你");

        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitText(page, R.id.user_info_relationship, "好友");
        assertEquals(3, held(me, fan).getIntValue("state"));
        assertEquals("2", text(main, R.id.tab_mine_header_info_friends));
        // The fan becoming a friend moves them between counters, so friends rises to 2 (with the
        // official account) and fans drops to 0.
        assertEquals("0", text(main, R.id.tab_mine_header_info_fensi));

        click(page.findViewById(R.id.polygon_header_more));
        pick(0);
        waitText(page, R.id.user_info_relationship, "关注了你");
        assertEquals(0, held(me, fan).getIntValue("state"));
        assertEquals("1", text(main, R.id.tab_mine_header_info_friends));
        assertEquals("1", text(main, R.id.tab_mine_header_info_fensi));
    }

    @Test
    public void listsShowFriendsFollowsAndFansWithFollowBack() throws Exception {
        me = signedIn("13800000001", "小明");
        User friend = named("13800000002", "阿强");
        User idol = named("13800000003", "阿美");
        User fan = named("13800000004", "阿伟");
        follow(me, friend);
        follow(friend, me);
        follow(me, idol);
        follow(fan, me);
        main = mineTab();
        waitText(main, R.id.tab_mine_header_info_friends, "2");

        ListView friends = list(R.id.tab_mine_header_friends, 2);
        // The official account 小巷 always leads the friends list, ahead of the one real friend.
        assertEquals("小巷|阿强|", names(friends));
        ListView follows = list(R.id.tab_mine_header_follow, 1);
        assertEquals("阿美|", names(follows));
        ListView fans = list(R.id.tab_mine_header_fans, 1);
        assertEquals("阿伟|", names(fans));
        // Letting the main looper run for 100 ms lays out the list's children, so getChildAt(0)
        // returns the row that is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View followBack = fans.getChildAt(0).findViewById(R.id.item_friend_follow);
        assertEquals("+关注|", shown(followBack));
        click(followBack);
        // Following back turns the fan into a friend: friends rises to 3 and fans falls to 0 on
        // the tab, and the server state becomes 3.
        waitText(main, R.id.tab_mine_header_info_friends, "3");
        assertEquals("已关注|", shown(followBack));
        assertEquals("0", text(main, R.id.tab_mine_header_info_fensi));
        assertEquals(3, held(me, fan).getIntValue("state"));

        // A pull drops who has left a list: the fan is a friend now, then me unfollows everyone.
        pull((PullToRefreshView) fans.getParent());
        // The fans list is still showing the old fan, and only a pull refetches it and drops them.
        assertEquals(0, rows(fans));
        for (User user : new User[] {friend, idol, fan}) {
            // Each relationship is deleted on the server directly, so only the pulls below can
            // bring the lists up to date.
            call("relationship/delete", "userToId=" + user.getId() + "&token=" + me.getToken());
        }
        pull((PullToRefreshView) friends.getParent());
        assertEquals("小巷|", names(friends));
        pull((PullToRefreshView) follows.getParent());
        assertEquals(0, rows(follows));
    }

    /**
     * 21 friends, follows and fans: a pull keeps a full page's footer; a pull while the next page
     * loads is dropped, so that page still follows the first; after the short last page a pull
     * brings the footer back.
     */
    @Test
    public void pagedListsKeepTheirPagesThroughPulls() throws Exception {
        // Each pass registers a friend, a follow and a fan with distinct numbers; for example,
        // pass 0 uses 13900001000, 13900011000 and 13900021000.
        me = signedIn("13800000001", "小明");
        for (int i = 0; i < 21; i++) {
            User friend = registerUser("1390000" + (1000 + i), "123456");
            follow(me, friend);
            follow(friend, me);
            follow(me, registerUser("1390001" + (1000 + i), "123456"));
            follow(registerUser("1390002" + (1000 + i), "123456"), me);
        }
        main = mineTab();
        for (int counter : new int[] {R.id.tab_mine_header_friends, R.id.tab_mine_header_follow, R.id.tab_mine_header_fans}) {
            // The friends list shows the official account first.
            int first = counter == R.id.tab_mine_header_friends ? 21 : 20;
            ListView list = list(counter, first);
            PullToRefreshView pull = (PullToRefreshView) list.getParent();
            pull(pull);
            assertEquals(first, rows(list));
            AmayaLoadingView footer = footer(list);
            assertNotNull(footer);
            // The gate holds back the next relationship/list answer, so the header pull starts
            // while the footer's page load is still in flight.
            CountDownLatch next = gate("relationship/list");
            footer.performClick();
            pull.headerRefreshing();
            next.countDown();
            waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
            // The pull was dropped: the held page was appended rather than replaced, giving 21 (or
            // 22) rows, and no footer is shown after the short page.
            assertEquals(first + 1, rows(list));
            assertNull(footer(list));
            // A pull after the last page reloads the first page and brings back the same footer
            // view.
            pull(pull);
            assertEquals(first, rows(list));
            assertEquals(footer, footer(list));
        }
    }

    /** A post with a comment, opened from the page of a user in the follows or friends list, leaves the list as it was. */
    @Test
    public void aPostOpenedFromAListedUsersPageLeavesTheList() throws Exception {
        me = signedIn("13800000001", "小明");
        User idol = named("13800000003", "阿美");
        User friend = named("13800000002", "阿强");
        follow(me, idol);
        follow(me, friend);
        follow(friend, me);
        main = mineTab();
        int[] counters = {R.id.tab_mine_header_follow, R.id.tab_mine_header_friends};
        User[] users = {idol, friend};
        String[] shown = {"阿美|", "小巷|阿强|"};
        for (int i = 0; i < 2; i++) {
            // The new post's id is read from the save answer's data object so the comment can be
            // attached to it.
            int freshId = call("fresh/save", "content=hello&token=" + users[i].getToken()).getJSONObject("data").getIntValue("id");
            call("evaluate/save", "freshId=" + freshId + "&content=nice&token=" + me.getToken());
            // The user is the list's last row (the friends list shows the official account first).
            ListView people = list(counters[i], i + 1);
            // With i as the index, the follows list's only row is 0 and the friend sits at 1,
            // after the official account.
            clickItem(people, i);
            Activity page = startNext((Activity) people.getContext());
            waitText(page, R.id.uinfo_history_text, "1");
            click(page.findViewById(R.id.user_info_history));
            Activity posts = startNext(page);
            ListView postList = (ListView) posts.findViewById(R.id.tab_hots_fresh_list);
            waitFor(() -> rows(postList) == 1);
            row(postList, 0).findViewById(R.id.id_content_text).performClick();
            Activity detail = startNext(posts);
            // The detail screen has loaded when its whole window shows the comment text "nice".
            waitFor(() -> shown(detail.getWindow().getDecorView()).contains("nice"));
            assertEquals(shown[i], names(people));
        }
    }

    /** Nobody yet, then the server down: the lists show their empty texts, the friends list the official account. */
    @Test
    public void emptyListsAndServerErrorsShowTheEmptyStates() throws Exception {
        me = signedIn("13800000001", "小明");
        main = mineTab();
        // Even with no relationships, the friends list shows the official account instead of its
        // empty text.
        assertEquals("小巷|", names(list(R.id.tab_mine_header_friends, 1)));
        assertEquals("还没有粉丝|", emptyText(R.id.tab_mine_header_fans));
        assertEquals("还没有关注任何人|", emptyText(R.id.tab_mine_header_follow));
        server.stop();
        // With the server down, the friends list shows its empty text and not the official
        // account.
        assertEquals("还没有好友|", emptyText(R.id.tab_mine_header_friends));
    }

    @Test
    public void invitesFromContactsAndFollowsAUserFoundById() throws Exception {
        me = signedIn("13800000001", "小明");
        User friend = named("13800000002", "阿强");
        User stranger = named("13800000003", "阿美");
        follow(me, friend);
        follow(friend, me);
        // Contacts are given as name and number pairs: 张三 has the friend's number, 李四 has the
        // stranger's, and 王五 has no account.
        deviceContacts("王五", "13900000000", "李四", "13800000003", "张三", "13800000002");
        main = mineTab();
        click(main.findViewById(R.id.tab_mine_shezhi));
        Activity settings = startNext(main);
        // A double tap opens two invite screens: the second one's contacts and friends reach the first too.
        click(settings.findViewById(R.id.mine_setting_invite));
        click(settings.findViewById(R.id.mine_setting_invite));
        final Activity invite = startNext(settings);
        final ListView list = (ListView) invite.findViewById(R.id.fans_listview);
        // Row 0 is the search entry; each contact row shows the matched user and either "已添加" for
        // a friend or "邀请".
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && "通讯录好友:张三|阿强|已添加|".equals(shown(row(list, 1))));
        // The second invite screen from the double tap is started after the first, and both must
        // end with the same four rows.
        final ListView again = (ListView) startNext(settings).findViewById(R.id.fans_listview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4 && "通讯录好友:张三|阿强|已添加|".equals(shown(row(again, 1))));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("通讯录好友:张三|阿强|已添加|", shown(row(list, 1)));
        assertEquals("通讯录好友:李四|阿美|邀请|", shown(row(list, 2)));
        assertEquals("王五|邀请|", shown(row(list, 3)));
        // Tapping invite on a contact with no account opens an SMS to their number, and the body
        // carries my teldavo id.
        click(row(list, 3).findViewById(R.id.item_phone_status));
        Intent sms = nextIntent(invite);
        assertEquals("smsto:13900000000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(String.valueOf(me.getTeldavoId())));

        // The search hint in row 0 opens search, where the stranger found by id can be followed
        // straight from the result.
        click(row(list, 0).findViewById(R.id.search_user_hint));
        Activity search = startNext(invite);
        found(search, stranger);
        assertEquals("阿美", text(search, R.id.fans_titleitem));
        assertEquals("+关注", text(search, R.id.item_friend_follow));
        click(search.findViewById(R.id.item_friend_follow));
        waitText(search, R.id.item_friend_follow, "已关注");
        assertEquals(1, held(me, stranger).getIntValue("state"));
    }

    @Test
    public void userPageAndSearchShowServerErrors() throws Exception {
        me = signedIn("13800000001", "小明");
        User other = named("13800000002", "阿强");
        // The page is started with the user id extra directly, with no list or search in front of
        // it.
        Activity page = start(UserInfoActivity.class,
                new Intent(XApplication.getContext(), UserInfoActivity.class).putExtra("userId", other.getId()));
        waitText(page, R.id.polygon_header_name, "阿强");
        server.stop();
        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitToast("关注失败，请重试");
        click(page.findViewById(R.id.user_info_bottom_layout_sayhi));
        waitToast("请求失败，请重试");
        assertEquals("未关注", text(page, R.id.user_info_relationship));
        // After both failures the relationship and the say-hi button are left as they were.
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_info_bottom_layout_sayhi).getVisibility());

        // A page opened while the server is down shows its empty view with the retry text instead
        // of the user.
        Activity down = start(UserInfoActivity.class,
                new Intent(XApplication.getContext(), UserInfoActivity.class).putExtra("userId", other.getId()));
        final View empty = down.findViewById(R.id.user_info_empty);
        waitFor(() -> shown(empty).contains("加载失败，点击重试"));

        Activity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_id)).setText(String.valueOf(other.getTeldavoId()));
        click(search.findViewById(R.id.search_btn));
        // With the server down the search reports no such user and keeps the result row hidden.
        waitToast("没有找到该用户");
        assertEquals(View.GONE, search.findViewById(R.id.search_user).getVisibility());
    }

    /** Searches the user's teldavo id and opens their page from the result's avatar. */
    private Activity found(final Activity search, User user) throws Exception {
        ((EditText) search.findViewById(R.id.search_id)).setText(String.valueOf(user.getTeldavoId()));
        click(search.findViewById(R.id.search_btn));
        // The result row turns visible only when the search has answered, so the avatar is clicked
        // after that.
        waitFor(() -> search.findViewById(R.id.search_user).getVisibility() == View.VISIBLE);
        click(search.findViewById(R.id.fans_imgitem));
        return startNext(search);
    }

    /** Opens a list from its mine tab counter and waits for its rows. */
    private ListView list(int counter, final int rows) throws Exception {
        // Header and footer views are taken off the adapter count, so `rows` counts only the data
        // rows.
        click(main.findViewById(counter));
        final ListView list = (ListView) startNext(main).findViewById(R.id.fans_listview);
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Opens a list from its mine tab counter and waits for its empty view to stop loading. */
    private String emptyText(int counter) throws Exception {
        click(main.findViewById(counter));
        // The empty view is read after it stops loading, so its text is the final empty or error
        // text.
        final AmayaEmptyView empty = (AmayaEmptyView) startNext(main).findViewById(R.id.fans_users_list_empty);
        waitFor(() -> !empty.isLoading());
        return shown(empty);
    }

    /** Pulls the list down and waits for the header to close. */
    private void pull(PullToRefreshView pull) {
        // The header view is the first child, and its height drops back to 0 once the refresh
        // ends.
        pull.headerRefreshing();
        waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
    }

    /** The list's load-more footer, or null while it is not in the list. */
    private static AmayaLoadingView footer(ListView list) {
        // Only the footer positions after the data rows are scanned, so a missing footer gives
        // null rather than a data row.
        for (int i = list.getAdapter().getCount() - list.getFooterViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (row(list, i) instanceof AmayaLoadingView) return (AmayaLoadingView) row(list, i);
        }
        return null;
    }

    /**
     * Joins each row's title with a trailing "|", headers included but footers left out; for
     * example, two rows give "小巷|阿强|".
     */
    private String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(text(row(list, i), R.id.fans_titleitem)).append('|');
        }
        return sb.toString();
    }

    /** The list's row (headers counted) as the list builds it. */
    private static View row(ListView list, int position) {
        // Passing null as the convertView builds a fresh view bound to the adapter's current data,
        // which need not be the view on screen.
        return list.getAdapter().getView(position, null, list);
    }
}
