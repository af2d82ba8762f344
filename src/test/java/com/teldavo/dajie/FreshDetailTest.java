/*
 * Robolectric tests for the post detail screen. Each test opens the newest hots post through
 * openNewest, which taps its text on MainActivity and starts the activity that the tap asked for.
 * The test then sends comments and replies, likes and unlikes, shares or deletes, and checks the
 * outcome through toasts, the screen's views and server reads such as comments and fresh. The main
 * field keeps the MainActivity that openNewest started, so the delete test can check the feed
 * afterwards.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.FreshDetailActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.ShareActivity;
import com.teldavo.dajie.bean.User;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FreshDetailTest extends FreshTestBase {

    /**
     * Set only by openNewest and null before it.
     */
    private MainActivity main;

    /** The newest post, opened from the hots tab by a tap on its text. */
    private FreshDetailActivity openNewest(int rows) throws Exception {
        main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.tab_hots_fresh_list);
        // rows is the count to wait for, one more than the posts made, counting the extra hots
        // row.
        waitForRows(list, rows);
        row(list, 0).findViewById(R.id.id_content_text).performClick();
        FreshDetailActivity detail = (FreshDetailActivity) startNext(main);
        frames();
        return detail;
    }

    private User named(String phone, String name) throws Exception {
        User user = registerUser(phone, "123456");
        // The name is URL-encoded as UTF-8 because it is sent inside the query string.
        call("user", "name=" + URLEncoder.encode(name, "UTF-8") + "&token=" + user.getToken());
        return user;
    }

    private JSONArray comments(User viewer, int freshId) throws Exception {
        return call("evaluate/list", "freshId=" + freshId + "&token=" + viewer.getToken()).getJSONArray("data");
    }

    private void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.item_fresh_comment_text)).append(text);
        detail.findViewById(R.id.item_fresh_comment_send).performClick();
    }

    @Test
    public void detailShowsCommentsAndSendsACommentAndAReply() throws Exception {
        final User me = signedIn("13800000201", "阿明");
        User author = named("13800000202", "作者");
        User commenter = named("13800000203", "小红");
        final int id = post(author, "看这里");
        // The id of the first comment is kept for the parentId check on the reply.
        int first = call("evaluate/save", "freshId=" + id + "&content=沙发&token=" + commenter.getToken()).getIntValue("data");
        FreshDetailActivity detail = openNewest(2);
        final ListView list = (ListView) detail.findViewById(R.id.fresh_detail_comment_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(list).contains("小红") && shown(list).contains("沙发");
            }
        });
        assertTrue(shown(list), shown(list).contains("作者|") && shown(list).contains("看这里"));

        send(detail, "不错");
        waitFor(toastIs("发送成功"));
        // The server lists the oldest comment first, so my comment is at index 1 and the reply
        // will be at index 2.
        JSONObject mine = comments(me, id).getJSONObject(1);
        assertEquals("不错", mine.getString("content"));
        assertEquals(me.getId(), mine.getIntValue("userId"));

        // a tap on 小红's comment (under the post and my new one) answers her
        list.performItemClick(null, 2, 2);
        send(detail, "谢谢");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return comments(me, id).size() == 3;
            }
        });
        JSONObject reply = comments(me, id).getJSONObject(2);
        assertEquals("谢谢", reply.getString("content"));
        assertEquals(commenter.getId(), reply.getIntValue("toUserId"));
        // The reply carries the id and the text of the comment it answers.
        assertEquals(first, reply.getIntValue("parentId"));
        assertEquals("沙发", reply.getString("pContent"));
    }

    @Test
    public void commentOnAPostDeletedMeanwhileToastsTheServersMessage() throws Exception {
        signedIn("13800000204", "阿明");
        User author = registerUser("13800000205", "123456");
        int id = post(author, "马上删");
        FreshDetailActivity detail = openNewest(2);
        call("fresh/delete", "id=" + id + "&token=" + author.getToken());
        send(detail, "还在吗");
        waitFor(toastIs("该动态已被删除"));
        // A failed send leaves the typed text in the box.
        assertEquals("还在吗", ((EditText) detail.findViewById(R.id.item_fresh_comment_text)).getText().toString());
    }

    @Test
    public void likeAndUnlikeInDetail() throws Exception {
        final User me = signedIn("13800000206", "阿明");
        User author = registerUser("13800000207", "123456");
        final int id = post(author, "点个赞");
        FreshDetailActivity detail = openNewest(2);

        detail.findViewById(R.id.id_number_like).performClick();
        waitFor(shows(detail.findViewById(R.id.detail_fresh_heart_user), "1|"));
        assertEquals(1, fresh(me, id).getIntValue("isLike"));

        detail.findViewById(R.id.id_number_like).performClick();
        // After the unlike the likers view shows nothing.
        waitFor(shows(detail.findViewById(R.id.detail_fresh_heart_user), ""));
        assertEquals(0, fresh(me, id).getIntValue("likeNum"));
    }

    @Test
    public void shareSendsThePostToWeChat() throws Exception {
        signedIn("13800000208", "阿明");
        post(named("13800000209", "作者"), "分享给朋友");
        FreshDetailActivity detail = openNewest(2);
        detail.findViewById(R.id.id_number_share).performClick();
        Intent next = nextIntent(detail);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Activity share = start(ShareActivity.class, next);
        share.findViewById(R.id.share_to_weixin).performClick();
        waitFor(toastIs("分享成功"));
        // The share content is the post's text.
        assertEquals("分享给朋友", UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent());
        assertTrue(share.isFinishing());
    }

    @Test
    public void deleteOwnPostFromDetailClosesItAndLeavesTheFeed() throws Exception {
        final User me = signedIn("13800000210", "阿明");
        final int id = post(me, "删掉这条");
        final FreshDetailActivity detail = openNewest(2);
        detail.findViewById(R.id.id_content_text).performLongClick();
        choose(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertNull(fresh(me, id));
        // The feed drops back to the single extra hots row.
        waitForRows((ListView) main.findViewById(R.id.tab_hots_fresh_list), 1);
    }
}
