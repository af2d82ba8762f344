/*
 * Runs the main activity's hot-posts feed against the test server. One test seeds likes by two
 * users and reads the like state of each row. The other stops the server, taps like, and checks
 * that the row rolls back after the failure toast while the activity keeps running.
 */
package com.teldavo.dajie;

import android.widget.ListView;

import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.bean.User;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The network layer as the feed uses it: the signed-in user's token goes with every request, and
 * a server that cannot be reached ends in an error event that the screen shows.
 */
public class NetworkTest extends FreshTestBase {

    /**
     * Each user likes a different post, so a row's like flag shows whose token the feed request
     * carried.
     */
    @Test
    public void requestsCarryTheTokenSoTheServerAnswersTheCallersOwnData() throws Exception {
        User me = signedIn("13800000401", "阿明");
        User other = registerUser("13800000402", "123456");
        int mineLiked = post(other, "我赞过的");
        int otherLiked = post(other, "别人赞过的");
        call("freshFavorite", "freshId=" + mineLiked + "&token=" + me.getToken());
        call("freshFavorite", "freshId=" + otherLiked + "&token=" + other.getToken());
        ListView list = (ListView) start(MainActivity.class).findViewById(R.id.tab_hots_fresh_list);
        waitForRows(list, 3);
        // Row 0 is the post only the other user liked, so it must read as not liked; row 1 is the
        // post this user liked.
        assertFalse(rows(list).get(0).isLike());
        assertTrue(rows(list).get(1).isLike());
    }

    @Test
    public void anUnreachableServerGivesAnErrorNotACrash() throws Exception {
        signedIn("13800000403", "阿明");
        MainActivity main = start(MainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.tab_hots_fresh_list);
        waitForRows(list, 1);
        // The server is stopped only after the first row is shown, so the failure comes from the
        // like request itself.
        server.stop();
        row(list, 0).findViewById(R.id.id_number_like).performClick();
        // The like shows at once, before any answer; the failure toast then undoes it.
        assertTrue(rows(list).get(0).isLike());
        waitFor(toastIs("点赞失败，请重试"));
        assertFalse(rows(list).get(0).isLike());
        assertFalse(main.isFinishing());
    }
}
