/*
 * Drives the sign-up screens against the test server: one test walks the entrance, code, password,
 * profile and tag steps and then reads the saved account back through login, while the others feed
 * single steps bad input and check the toast, dialog and next activity that follow. Each screen is
 * started from the intent its predecessor fired, through startNext, so the intents are what link
 * the steps. Results that depend on server replies are polled with waitFor rather than read once.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.SignCodeActivity;
import com.teldavo.dajie.activity.SignPasswordActivity;
import com.teldavo.dajie.activity.SignPhoneActivity;
import com.teldavo.dajie.activity.UserConfigActivity;
import com.teldavo.dajie.activity.UserIfoSettingActivity;
import com.teldavo.dajie.activity.XApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AccountTestBase {

    private static final String PHONE = "13900000001";

    @Test
    public void newUserSignsUpSetsUpProfileAndTags() throws Exception {
        Activity entrance = start(LoginEntranceActivity.class);
        click(entrance, R.id.entrance_sign_up);
        // The helper gets the phone step's successor, the phone number, SMS type 1 and the
        // password, and returns the password screen; its next activity must be the profile page.
        Activity pwd = throughCodeAndPassword(startNext(entrance), PHONE, 1, "secret1");
        Activity config = startNext(pwd);
        assertEquals(UserConfigActivity.class, config.getClass());
        // By the time the profile page is up, the entrance screen must already be finishing, so
        // Back does not lead to it.
        assertTrue(entrance.isFinishing());
        fillProfile(config, "小红");
        click(config, R.id.id_title_ok);

        Activity tags = startNext(config);
        assertEquals(UserIfoSettingActivity.class, tags.getClass());
        pickTags(tags, 1);  // 恋爱中
        pickTags(tags, 1);  // 暖男
        pickTags(tags, 0, 4);  // 淘宝, 逛街
        // The last tag step leads to MainActivity; only the fired intent is checked, and the
        // activity is not started.
        assertEquals(MainActivity.class.getName(), nextIntent(tags).getComponent().getClassName());

        // A one-slot array lets the lambda store the last login reply, because a lambda cannot
        // assign a local variable.
        final JSONObject[] user = new JSONObject[1];
        // The tag answers may reach the server after the last tap, so login is repeated until all
        // three tag fields are set.
        waitFor(() -> {
            user[0] = login(PHONE, "secret1").getJSONObject("data");
            return user[0].getString("interest") != null && user[0].getString("personality") != null
                    && user[0].getString("emotionState") != null;
        });
        // The id the app stored for its signed-in user must match the id the server returns at
        // login.
        assertEquals(XApplication.user.getId(), user[0].getIntValue("id"));
        assertEquals("小红", user[0].getString("name"));
        assertEquals("2", user[0].getString("sex"));
        // The expected age is the current calendar year minus 2000, so this check follows the
        // clock instead of a fixed number.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, user[0].getIntValue("age"));
        assertEquals("摩羯座", user[0].getString("constellation"));
        assertEquals(6, user[0].getIntValue("country"));  // 清苑区, the second district
        assertEquals(61, user[0].getIntValue("town"));
        assertEquals(611, user[0].getIntValue("village"));
        // The avatar must have been uploaded, so its path lies under the server's upload
        // directory.
        assertTrue(user[0].getString("userImagePath").startsWith(server.baseUrl() + "upload/"));
        assertEquals("恋爱中", user[0].getString("emotionState"));
        assertEquals("暖男", user[0].getString("personality"));
        assertEquals("淘宝,逛街", user[0].getString("interest"));
    }

    /** Taps the tags of the current step (the grid below its prompt), then the title's next/done button. */
    private static void pickTags(Activity tags, int... positions) {
        // The tag grid is the second child of the prompt's parent, so it is reached from the
        // prompt text view.
        ViewGroup page = (ViewGroup) tags.findViewById(R.id.user_infosetting_txtview).getParent();
        GridView grid = (GridView) page.getChildAt(1);
        for (int position : positions) {
            // Clicking by position, with no row view and the position as the id, selects the tag
            // without any layout; the positions are applied in the given order.
            grid.performItemClick(null, position, position);
        }
        click(tags, R.id.id_common_title_right);
    }

    @Test
    public void phoneStepRefusesWrongAndTakenNumbers() throws Exception {
        registerUser(PHONE, "123456");
        Activity phone = start(SignPhoneActivity.class);
        // Eleven digits the server would take, but not a mobile number: refused at once, unasked.
        type(phone, R.id.sign_phone_input, "23800000000");
        click(phone, R.id.sign_phone_next);
        assertEquals(string(R.string.phone_number_error), toast());
        // No dialog means the refused number never started a request.
        assertNull(ShadowDialog.getLatestDialog());
        // After settling, the server must hold no type-1 code for that number, which proves no SMS
        // was asked for.
        settle();
        assertNull(server.lastSmsCode("23800000000", 1));

        type(phone, R.id.sign_phone_input, PHONE);
        click(phone, R.id.sign_phone_next);
        // Only the server knows the number is taken, so the toast arrives later; the screen must
        // then neither move on nor close.
        waitForToast("该手机号已注册");
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertFalse(phone.isFinishing());
    }

    @Test
    public void codeAndPasswordStepsRefuseBadInput() throws Exception {
        // Asks the server to send a type-1 code for the number, so the code screen has a real code
        // to check against.
        call("sendSms", "phone=" + PHONE + "&type=1");
        Activity code = start(SignCodeActivity.class,
                new Intent(XApplication.getContext(), SignCodeActivity.class).putExtra("phoneNumber", PHONE));
        // Five digits fail the local length check, with no dialog and no request.
        type(code, R.id.sign_phone_number, "12345");
        click(code, R.id.sign_phone_code_submit);
        assertEquals(string(R.string.sms_code_error), toast());
        assertNull(ShadowDialog.getLatestDialog());

        // The server holds its answer to the check while the countdown ticks: the dialog stays.
        CountDownLatch held = gate("checkCode");
        // Picks a code that must be wrong: "111111" if the sent code happens to be "000000",
        // otherwise "000000".
        String wrong = server.lastSmsCode(PHONE, 1).equals("000000") ? "111111" : "000000";
        type(code, R.id.sign_phone_number, wrong);
        click(code, R.id.sign_phone_code_submit);
        // Moves the main looper one second ahead while the answer is held, so the wait dialog must
        // stay up during that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Releasing the gate lets the server answer; the dialog then closes and the server's error
        // text is toasted.
        held.countDown();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(code).getNextStartedActivity());

        // The password screen is given the real code, so only the password rules can refuse the
        // input.
        Activity pwd = start(SignPasswordActivity.class, new Intent(XApplication.getContext(), SignPasswordActivity.class)
                .putExtra("phoneNumber", PHONE).putExtra("smsCode", server.lastSmsCode(PHONE, 1)));
        type(pwd, R.id.pwd_set, "secret1");
        // Different entries are refused for mismatch before any length rule applies.
        type(pwd, R.id.pwd_recheck, "secret2");
        click(pwd, R.id.pwd_submit);
        assertEquals(string(R.string.pwd_not_equals), toast());
        // Five matching characters are still refused as too short.
        type(pwd, R.id.pwd_set, "12345");
        type(pwd, R.id.pwd_recheck, "12345");
        click(pwd, R.id.pwd_submit);
        assertEquals(string(R.string.pwd_not_long), toast());
    }

    @Test
    public void agreementPageComesFromTheConfiguredServer() throws Exception {
        Activity pwd = start(SignPasswordActivity.class, new Intent(XApplication.getContext(), SignPasswordActivity.class)
                .putExtra("phoneNumber", PHONE).putExtra("smsCode", "123456"));
        click(pwd, R.id.sign_pwd_tip_2);
        Activity html = startNext(pwd);
        // The WebView's last loaded URL must be built from the configured server base.
        String url = shadowOf((WebView) html.findViewById(R.id.html_webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "assets/html/agreement.html", url);
        // A real HTTP fetch of that URL confirms that the server serves the page.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
    }
}
