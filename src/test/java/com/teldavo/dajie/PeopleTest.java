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

import org.junit.Test;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other users: their page, the friends, follows and fans lists, invites from contacts, search by id. */
public class PeopleTest extends MineAreaBase {

    private User me;
    private MainActivity main;

    @Test
    public void userPageShowsNewestPostAndHistorySaysHiFollowsAndUnfollows() throws Exception {
        me = signedIn("13800000001", "小明");
        User other = named("13800000002", "阿强");
        call("fresh/save", "content=" + URLEncoder.encode("第一条", "UTF-8") + "&token=" + other.getToken());
        call("fresh/save", "content=" + URLEncoder.encode("今天天气好", "UTF-8") + "&token=" + other.getToken());
        main = mineTab();
        Activity search = start(SearchActivity.class);
        Activity page = found(search, other);
        waitText(page, R.id.polygon_header_name, "阿强");
        waitText(page, R.id.uinfo_history_text, "2");
        assertEquals("今天天气好", text(page, R.id.uinfo_history_desc));
        assertEquals("未关注", text(page, R.id.user_info_relationship));

        click(page.findViewById(R.id.user_info_history));
        Intent history = nextIntent(page);
        assertEquals(FriendListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(other.getId(), history.getIntExtra("userId", 0));

        final View hi = page.findViewById(R.id.user_info_bottom_layout_sayhi);
        assertEquals(View.VISIBLE, hi.getVisibility());
        click(hi);
        waitFor(() -> hi.getVisibility() == View.GONE);

        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitText(page, R.id.user_info_relationship, "已关注");
        assertEquals(1, held(me, other).getIntValue("state"));
        assertEquals("1", text(main, R.id.tab_mine_header_info_follows));
        click(page.findViewById(R.id.polygon_header_more));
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
        Activity page = startNext((Activity) fans.getContext());
        waitText(page, R.id.user_info_relationship, "关注了你");

        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitText(page, R.id.user_info_relationship, "好友");
        assertEquals(3, held(me, fan).getIntValue("state"));
        assertEquals("2", text(main, R.id.tab_mine_header_info_friends));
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

        assertEquals("小巷|阿强|", names(list(R.id.tab_mine_header_friends, 2)));
        assertEquals("阿美|", names(list(R.id.tab_mine_header_follow, 1)));
        ListView fans = list(R.id.tab_mine_header_fans, 1);
        assertEquals("阿伟|", names(fans));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View followBack = fans.getChildAt(0).findViewById(R.id.item_friend_follow);
        assertEquals("+关注|", shown(followBack));
        click(followBack);
        waitText(main, R.id.tab_mine_header_info_friends, "3");
        assertEquals("已关注|", shown(followBack));
        assertEquals("0", text(main, R.id.tab_mine_header_info_fensi));
        assertEquals(3, held(me, fan).getIntValue("state"));
    }

    /** Nobody yet, then the server down: the lists show their empty texts, the friends list the official account. */
    @Test
    public void emptyListsAndServerErrorsShowTheEmptyStates() throws Exception {
        me = signedIn("13800000001", "小明");
        main = mineTab();
        assertEquals("小巷|", names(list(R.id.tab_mine_header_friends, 1)));
        assertEquals("还没有粉丝|", emptyText(R.id.tab_mine_header_fans));
        assertEquals("还没有关注任何人|", emptyText(R.id.tab_mine_header_follow));
        server.stop();
        assertEquals("还没有好友|", emptyText(R.id.tab_mine_header_friends));
    }

    @Test
    public void invitesFromContactsAndFollowsAUserFoundById() throws Exception {
        me = signedIn("13800000001", "小明");
        User friend = named("13800000002", "阿强");
        User stranger = named("13800000003", "阿美");
        follow(me, friend);
        follow(friend, me);
        deviceContacts("王五", "13900000000", "李四", "13800000003", "张三", "13800000002");
        main = mineTab();
        click(main.findViewById(R.id.tab_mine_shezhi));
        Activity settings = startNext(main);
        // A double tap opens two invite screens: the second one's contacts and friends reach the first too.
        click(settings.findViewById(R.id.mine_setting_invite));
        click(settings.findViewById(R.id.mine_setting_invite));
        final Activity invite = startNext(settings);
        final ListView list = (ListView) invite.findViewById(R.id.fans_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && "通讯录好友:张三|阿强|已添加|".equals(shown(row(list, 1))));
        final ListView again = (ListView) startNext(settings).findViewById(R.id.fans_listview);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4 && "通讯录好友:张三|阿强|已添加|".equals(shown(row(again, 1))));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("通讯录好友:张三|阿强|已添加|", shown(row(list, 1)));
        assertEquals("通讯录好友:李四|阿美|邀请|", shown(row(list, 2)));
        assertEquals("王五|邀请|", shown(row(list, 3)));
        click(row(list, 3).findViewById(R.id.item_phone_status));
        Intent sms = nextIntent(invite);
        assertEquals("smsto:13900000000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(String.valueOf(me.getTeldavoId())));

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
        Activity page = start(UserInfoActivity.class,
                new Intent(XApplication.getContext(), UserInfoActivity.class).putExtra("userId", other.getId()));
        waitText(page, R.id.polygon_header_name, "阿强");
        server.stop();
        click(page.findViewById(R.id.user_info_bottom_layout_addfollow));
        waitToast("关注失败，请重试");
        click(page.findViewById(R.id.user_info_bottom_layout_sayhi));
        waitToast("请求失败，请重试");
        assertEquals("未关注", text(page, R.id.user_info_relationship));
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_info_bottom_layout_sayhi).getVisibility());

        Activity down = start(UserInfoActivity.class,
                new Intent(XApplication.getContext(), UserInfoActivity.class).putExtra("userId", other.getId()));
        final View empty = down.findViewById(R.id.user_info_empty);
        waitFor(() -> shown(empty).contains("加载失败，点击重试"));

        Activity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_id)).setText(String.valueOf(other.getTeldavoId()));
        click(search.findViewById(R.id.search_btn));
        waitToast("没有找到该用户");
        assertEquals(View.GONE, search.findViewById(R.id.search_user).getVisibility());
    }

    /** Searches the user's teldavo id and opens their page from the result's avatar. */
    private Activity found(final Activity search, User user) throws Exception {
        ((EditText) search.findViewById(R.id.search_id)).setText(String.valueOf(user.getTeldavoId()));
        click(search.findViewById(R.id.search_btn));
        waitFor(() -> search.findViewById(R.id.search_user).getVisibility() == View.VISIBLE);
        click(search.findViewById(R.id.fans_imgitem));
        return startNext(search);
    }

    /** Opens a list from its mine tab counter and waits for its rows. */
    private ListView list(int counter, final int rows) throws Exception {
        click(main.findViewById(counter));
        final ListView list = (ListView) startNext(main).findViewById(R.id.fans_listview);
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** Opens a list from its mine tab counter and waits for its empty view to stop loading. */
    private String emptyText(int counter) throws Exception {
        click(main.findViewById(counter));
        final AmayaEmptyView empty = (AmayaEmptyView) startNext(main).findViewById(R.id.fans_users_list_empty);
        waitFor(() -> !empty.isLoading());
        return shown(empty);
    }

    private String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(text(row(list, i), R.id.fans_titleitem)).append('|');
        }
        return sb.toString();
    }

    /** The list's row (headers counted) as the list builds it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
