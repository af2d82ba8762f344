/*
 * These Robolectric tests cover the ways into an account, each checked through the next screen
 * started, the in-memory user and the user saved by AmayaSPUtil. The ways are phone and password
 * (a wrong password first, then the right one), the numeric id of a new registration, the QQ and
 * WeChat buttons, a password reset from the forgot link, and binding a phone to a QQ account from
 * account safety. Several tests create the account through the server first and drop the local
 * session, so the sign-in starts as a guest.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MineSettingActivity;
import com.teldavo.dajie.activity.SignInActivity;
import com.teldavo.dajie.activity.UserConfigActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.UserUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AccountTestBase {

    private static final String PHONE = "13700000001";

    /** The entrance's sign-in screen. */
    private Activity signInScreen() throws Exception {
        // Opens the entrance, clicks its sign-in button and returns the screen that click started.
        Activity entrance = start(LoginEntranceActivity.class);
        click(entrance, R.id.entrance_sign_in);
        return startNext(entrance);
    }

    /**
     * Unlike nextIntent, returns null when nothing was started, so it can check that a refused
     * sign-in opens no screen.
     */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInByPhoneRefusesWrongPassword() throws Exception {
        User user = signedIn(PHONE, "小明");
        UserUtil.clearUser();
        Activity signIn = signInScreen();
        type(signIn, R.id.sign_in_account, PHONE);
        type(signIn, R.id.sign_in_pwd, "654321");
        click(signIn, R.id.sign_in_submit);
        waitForToast("密码错误");
        assertNull(next(signIn));
        assertFalse(signIn.isFinishing());
        // An id of 0 shows that the refused sign-in left no user in memory.
        assertEquals(0, XApplication.user.getId());

        type(signIn, R.id.sign_in_pwd, "123456");
        click(signIn, R.id.sign_in_submit);
        assertEquals(MainActivity.class.getName(), nextIntent(signIn).getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertEquals(user.getId(), XApplication.user.getId());
        // The token is set in memory and saved with the same value.
        assertNotNull(XApplication.user.getToken());
        assertEquals(user.getId(), AmayaSPUtil.loadUser().getId());
        assertEquals(XApplication.user.getToken(), AmayaSPUtil.loadUser().getToken());
    }

    @Test
    public void signInByTeldavoIdOfNewUserGoesToProfileSetup() throws Exception {
        // Registered but not signed in, so the account has no profile yet and sign-in leads to
        // profile setup.
        User user = registerUser(PHONE, "123456");
        Activity signIn = signInScreen();
        type(signIn, R.id.sign_in_account, String.valueOf(user.getTeldavoId()));
        type(signIn, R.id.sign_in_pwd, "123456");
        click(signIn, R.id.sign_in_submit);
        assertEquals(UserConfigActivity.class.getName(), nextIntent(signIn).getComponent().getClassName());
        assertEquals(user.getId(), XApplication.user.getId());
    }

    @Test
    public void qqAndWeChatSignInThroughStandIn() throws Exception {
        for (int button : new int[] {R.id.sign_in_qq, R.id.sign_in_weixin}) {
            // Reset before each button, so each sign-in starts from an empty user.
            XApplication.user = new User();
            Activity signIn = start(SignInActivity.class);
            click(signIn, button);
            assertEquals(MainActivity.class.getName(), nextIntent(signIn).getComponent().getClassName());
            // Each button's account is named after its service.
            assertEquals(button == R.id.sign_in_qq ? "QQ用户" : "微信用户", XApplication.user.getName());
            assertEquals(XApplication.user.getId(), AmayaSPUtil.loadUser().getId());
        }
    }

    @Test
    public void resetPasswordSignsInWithTheNewOne() throws Exception {
        User user = signedIn(PHONE, "小明");
        UserUtil.clearUser();
        Activity signIn = signInScreen();
        click(signIn, R.id.sign_in_forgot);
        Activity phone = startNext(signIn);
        assertEquals(string(R.string.title_reset_pwd), ((TextView) phone.findViewById(R.id.sign_phone_title)).getText());
        // Passes the phone and the new password through the code and password steps; the last
        // screen opens the main screen.
        Activity pwd = throughCodeAndPassword(phone, PHONE, 2, "654321");
        assertEquals(MainActivity.class.getName(), nextIntent(pwd).getComponent().getClassName());
        assertEquals(string(R.string.title_reset_pwd_success), toast());
        assertEquals(user.getId(), XApplication.user.getId());
        assertNotNull(XApplication.user.getToken());
        // After the reset, the server refuses the old password with 401 and accepts the new one
        // with 200.
        assertEquals(401, login(PHONE, "123456").getIntValue("code"));
        assertEquals(200, login(PHONE, "654321").getIntValue("code"));
    }

    @Test
    public void bindPhoneFromAccountSafety() throws Exception {
        // A QQ account is made through the server and installed in memory and storage directly,
        // without going through the sign-in screen.
        User user = JSON.parseObject(call("login/qq", "qq=someone").getString("data"), User.class);
        XApplication.user = user;
        AmayaSPUtil.saveUser(user);
        Activity settings = start(MineSettingActivity.class);
        click(settings, R.id.mine_setting_account_safe);
        Activity phone = startNext(settings);
        assertEquals(string(R.string.mine_account_safe_bind), ((TextView) phone.findViewById(R.id.sign_phone_title)).getText());
        throughCodeAndPassword(phone, PHONE, 3, "654321");
        waitForToast(string(R.string.bind_success));
        assertTrue(phone.isFinishing());
        assertEquals(PHONE, XApplication.user.getPhone());
        // Signing in with the bound phone reaches the same account as the QQ sign-in.
        assertEquals(user.getId(), login(PHONE, "654321").getJSONObject("data").getIntValue("id"));
    }
}
