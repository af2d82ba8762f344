/*
 * Checks the app's account rules from the outside: a saved user comes back after a restart, a
 * guest is sent to the sign-in entrance, and a token the server no longer accepts turns the user
 * back into a guest. Each test sets up its user through AccountTestBase helpers (signedIn, call),
 * starts screens with start, taps through them, and reads the intent the screen started next
 * rather than opening the target screen itself. Assertions also read the shared user in
 * XApplication and the copy saved by AmayaSPUtil.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.activity.BaseActivity;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountRulesTest extends AccountTestBase {

    /** A new start of the app: the Application's onCreate restores the user from what was saved. */
    private static void restart() {
        // Cleared first, so a user present afterwards can only have come from onCreate's restore
        // and not from the previous state.
        XApplication.user = null;
        // Reruns startup on the same Application instance the test already uses; no new
        // Application object is built.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void savedUserSurvivesRestart() throws Exception {
        // With nothing saved yet, a restart still yields a user object, and that user counts as a
        // guest.
        restart();
        assertNotNull(XApplication.user);
        assertTrue(UserUtil.isGuester());

        User user = signedIn("13600000001", "小明");
        // Asserting 3 fans after the restart shows the fan count is saved with the user, not only
        // held in memory.
        XApplication.updateNumberFans(3);
        restart();
        assertFalse(UserUtil.isGuester());
        assertEquals(user.getId(), XApplication.user.getId());
        assertEquals(user.getToken(), XApplication.user.getToken());
        assertEquals("小明", XApplication.user.getName());
        assertEquals(3, XApplication.user.getNumFans());
    }

    @Test
    public void guestIsSentToEntrance() throws Exception {
        Activity main = start(MainActivity.class);
        assertTrue(UserUtil.isGuester());
        // The mine tab, then its settings entry: for a guest this leads to the entrance screen
        // instead of the settings.
        click(main, R.id.amaya_tab_mine);
        click(main, R.id.tab_mine_shezhi);
        assertEquals(LoginEntranceActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        // Publishing asks the guest to sign in first, and leads to the entrance.
        click(main, R.id.amaya_tab_hots);
        click(main, R.id.id_title_ok);
        // The cast fails unless the latest dialog shown is a MaterialDialog; its positive button
        // is the one that goes on to the entrance.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginEntranceActivity.class.getName(), nextIntent(main).getComponent().getClassName());
    }

    @Test
    public void tokenErrorSendsUserBackToEntranceAsGuest() throws Exception {
        User user = signedIn("13600000001", "小明");
        // Ends the session on the server directly, so the app still holds a token the server has
        // dropped and finds out only on its next request.
        call("user/quit", "token=" + user.getToken());
        Activity main = start(MainActivity.class);
        click(main, R.id.amaya_tab_mine);
        Intent entrance = nextIntent(main);
        assertEquals(LoginEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertTrue(UserUtil.isGuester());
        // The saved copy is cleared too, so a later restart would not bring the signed-in user
        // back.
        assertTrue(AmayaSPUtil.loadUser().getId() == 0);
        // The entrance now stays, to sign in again, instead of going straight back to the main tabs.
        assertFalse(start(LoginEntranceActivity.class, entrance).isFinishing());
    }

    @Test
    public void screenTokenCheckClosesOnlyOnTokenError() throws Exception {
        signedIn("13600000001", "小明");
        BaseActivity<?> main = start(MainActivity.class);
        // Code 2 returns true and leaves the screen open. Code 305 returns false, and only that
        // case shows the token_error toast, finishes the screen, makes the user a guest and starts
        // the entrance.
        assertTrue(main.checkErrorCode(2));
        assertFalse(main.isFinishing());
        assertFalse(main.checkErrorCode(305));
        assertEquals(string(R.string.token_error), toast());
        assertTrue(main.isFinishing());
        assertTrue(UserUtil.isGuester());
        assertEquals(LoginEntranceActivity.class.getName(), nextIntent(main).getComponent().getClassName());
    }
}
