/*
 * Drives the main activity's mine tab under Robolectric against a running test server. Each test
 * first builds users, follows and profile fields through server calls, then opens the tab or the
 * location screen and waits on view texts before asserting. The connectivity test swaps the
 * shadowed connectivity manager's active network out and back in around a connectivity broadcast.
 * The location tests turn the region wheels, confirm, and read the saved ids back from the server.
 * The last test stops the server to check the error toasts and that the location screen closes
 * itself.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.CurrentLoactionActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaSPUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: its header and counts, and the current location set from its address row. */
public class MineTest extends MineAreaBase {

    /**
     * The four follows give each header counter one user: me and friend follow each other (a
     * friend), me follows idol (a follow) and fan follows me (a fan).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerShowsTheUserAndCountsFromTheServer() throws Exception {
        User me = signedIn("13800000001", "小明");
        // The constellation is URL-encoded because it goes into the request as non-ASCII text, and
        // the header joins the two fields as "25岁 | 白羊座".
        call("user", "age=25&constellation=" + URLEncoder.encode("白羊座", "UTF-8") + "&token=" + me.getToken());
        User friend = named("13800000002", "阿强");
        User idol = named("13800000003", "阿美");
        User fan = named("13800000004", "阿伟");
        follow(me, friend);
        follow(friend, me);
        follow(me, idol);
        follow(fan, me);

        final MainActivity main = mineTab();
        // The header fills asynchronously, so the test waits on it first; the plain reads that
        // follow assume the friends count has already arrived.
        waitText(main, R.id.tab_mine_header_age, "25岁 | 白羊座");
        // One friend on the server, and the official account beside them.
        waitText(main, R.id.tab_mine_header_info_friends, "2");
        assertEquals("小明", text(main, R.id.tab_mine_header_headname));
        assertEquals("ID: " + me.getTeldavoId(), text(main, R.id.tab_mine_header_idnum));
        assertEquals("1", text(main, R.id.tab_mine_header_info_follows));
        assertEquals("1", text(main, R.id.tab_mine_header_info_fensi));
        // The tip beside the avatar stays clear of the name (real text sizes: native graphics).
        Rect tip = new Rect(), name = new Rect();
        // Global visible rects are in window coordinates, so the two views' boxes can be compared
        // directly.
        main.findViewById(R.id.tab_mine_header_tip).getGlobalVisibleRect(tip);
        main.findViewById(R.id.tab_mine_header_headname).getGlobalVisibleRect(name);
        assertFalse(Rect.intersects(tip, name));
    }

    /** Opened offline, the tab loads the user and counts once the system says the network is back. */
    @Test
    public void offlineTabLoadsWhenTheNetworkReturns() throws Exception {
        User me = signedIn("13800000001", "小明");
        User friend = named("13800000002", "阿强");
        follow(me, friend);
        follow(friend, me);
        ConnectivityManager system = (ConnectivityManager) XApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(system);
        // The connected network info is kept before it is nulled so the same object can be put
        // back later.
        NetworkInfo connected = system.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        MainActivity main = mineTab();
        // Opened with no network, the friends counter shows only the official account and none of
        // the server's friends.
        assertEquals("1", text(main, R.id.tab_mine_header_info_friends));

        network.setActiveNetworkInfo(connected);
        // Putting the network info back only changes what the manager reports; the explicit
        // connectivity broadcast is the signal the tab reacts to.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitUserLoad(main);
        waitText(main, R.id.tab_mine_header_info_friends, "2");
    }

    /**
     * Saves a place picked on the location screen, checks the server and the tab both hold it,
     * then reopens the screen to see it restored.
     */
    @Test
    public void locationPickedFromTheAddressRowIsSavedShownAndRestored() throws Exception {
        User me = signedIn("13800000001", "小明");
        MainActivity main = mineTab();
        awaitUserLoad(main);
        click(main.findViewById(R.id.tab_mine_address));
        final Activity location = startNext(main);
        awaitRegions(location);
        // Under 满城区 the second town is 大册营镇; once the town wheel regroups the villages, one turn
        // moves the village wheel past its "-" entry.
        turn(location.findViewById(R.id.cloct_citys_town), 1);
        turn(location.findViewById(R.id.cloct_citys_village), 1);
        assertEquals("满城区 大册营镇 大册营村", text(location, R.id.cloc_detail_text));
        click(location.findViewById(R.id.id_title_ok));

        waitText(main, R.id.tab_mine_address_text_province, "满城区 大册营镇 大册营村");
        assertTrue(location.isFinishing());
        // The server stores region ids, not names, so these three numbers are the picked county,
        // town and village as the server knows them.
        JSONObject held = held(me, me);
        assertEquals(5, held.getIntValue("country"));
        assertEquals(52, held.getIntValue("town"));
        assertEquals(521, held.getIntValue("village"));

        // The second opening must start its wheels at the saved place rather than at the first
        // entries.
        click(main.findViewById(R.id.tab_mine_address));
        Activity again = startNext(main);
        awaitRegions(again);
        assertEquals("满城区", current(again.findViewById(R.id.cloct_citys_city)));
        assertEquals("大册营镇", current(again.findViewById(R.id.cloct_citys_town)));
        assertEquals("大册营村", current(again.findViewById(R.id.cloct_citys_village)));
    }

    /** The server's flat region list grouped by parent: one wheel a level, a lone city skipped, "-" for no village. */
    @Test
    public void regionWheelsFollowTheTreeByParent() throws Exception {
        // The location screen is started directly here, not from the tab, so only the region data
        // matters.
        signedIn("13800000001", "小明");
        Activity location = start(CurrentLoactionActivity.class);
        awaitRegions(location);
        assertEquals(Arrays.asList("河北省", "山西省"), labels(location.findViewById(R.id.cloct_citys_province)));
        assertEquals(Arrays.asList("满城区", "清苑区"), labels(location.findViewById(R.id.cloct_citys_city)));
        assertEquals(Arrays.asList("满城镇", "大册营镇"), labels(location.findViewById(R.id.cloct_citys_town)));
        // The village wheel always starts with "-", meaning no village; only the village wheel
        // carries it.
        assertEquals(Arrays.asList("-", "城关村", "北关村"), labels(location.findViewById(R.id.cloct_citys_village)));

        // Turning a higher wheel regroups every wheel below it by parent, and the detail text then
        // drops the village because "-" is selected.
        turn(location.findViewById(R.id.cloct_citys_city), 1);
        assertEquals(Arrays.asList("清苑镇"), labels(location.findViewById(R.id.cloct_citys_town)));
        assertEquals(Arrays.asList("-", "东街村"), labels(location.findViewById(R.id.cloct_citys_village)));
        assertEquals("清苑区 清苑镇", text(location, R.id.cloc_detail_text));

        turn(location.findViewById(R.id.cloct_citys_province), 1);
        // 太原市 is the only city under 山西省, so it goes into the province text and the first wheel
        // below it starts at its counties.
        assertEquals("山西省 太原市", text(location, R.id.cloct_province_text));
        assertEquals(Arrays.asList("小店区"), labels(location.findViewById(R.id.cloct_citys_city)));
        assertEquals(Arrays.asList("北格镇"), labels(location.findViewById(R.id.cloct_citys_town)));
        assertEquals(Arrays.asList("-", "北格村"), labels(location.findViewById(R.id.cloct_citys_village)));
        assertEquals("小店区 北格镇", text(location, R.id.cloc_detail_text));
    }

    @Test
    public void serverDownShowsErrorsNotACrash() throws Exception {
        // The hometown is stored in local preferences before the server is stopped, so the
        // location screen can still show it.
        signedIn("13800000001", "小明");
        // The hometown as the sign-up's profile step saves it.
        String[][] hometown = {{"province", "河北省"}, {"city", "保定市"}, {"country", "满城区"}, {"town", "大册营镇"}, {"village", "大册营村"}};
        for (String[] place : hometown) AmayaSPUtil.save(place[0], place[1]);
        server.stop();
        MainActivity main = mineTab();
        // With the server down the tab toasts the failure, and its friends counter keeps only the
        // official account.
        waitToast("获取好友信息失败");
        assertEquals("1", text(main, R.id.tab_mine_header_info_friends));

        click(main.findViewById(R.id.tab_mine_address));
        final Activity location = startNext(main);
        // After the network error the location screen finishes itself, but it has already filled
        // its texts from the stored hometown.
        waitToast(location.getString(R.string.network_error));
        assertTrue(location.isFinishing());
        assertEquals("河北省 保定市", text(location, R.id.cloct_province_text));
        assertEquals("满城区 大册营镇 大册营村", text(location, R.id.cloc_detail_text));

        // Opened again, its back icon before any place is in closes it.
        click(main.findViewById(R.id.tab_mine_address));
        Activity again = startNext(main);
        // The back icon must close the screen even before any region data has loaded.
        click(again.findViewById(R.id.base_back_icon_id));
        assertTrue(again.isFinishing());
    }

    /**
     * More than one village label means real region data has arrived, beyond the lone "-"
     * placeholder.
     */
    private void awaitRegions(final Activity location) {
        waitFor(() -> labels(location.findViewById(R.id.cloct_citys_village)).size() > 1);
    }
}
