package com.teldavo.dajie;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.teldavo.dajie.activity.InviteFriendActivity;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MineSettingActivity;
import com.teldavo.dajie.activity.MsgNoticeActivity;
import com.teldavo.dajie.activity.MyWalletActivity;
import com.teldavo.dajie.activity.SignPhoneActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.model.EMChatModel;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static com.teldavo.dajie.MessagesTest.tap;
import static com.teldavo.dajie.MessagesTest.toastIs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, logout, the chat sign-in that follows the user, and the version check. */
public class SettingsTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void theSettingsRowsOpenTheirScreens() throws Exception {
        Activity settings = openSettings();
        int[] rows = {R.id.mine_setting_notice, R.id.mine_setting_account_safe, R.id.mine_setting_wallet,
                R.id.mine_setting_invite};
        Class<?>[] screens = {MsgNoticeActivity.class, SignPhoneActivity.class, MyWalletActivity.class,
                InviteFriendActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent next = nextIntent(settings);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Account safety is the phone step in bind mode.
        settings.findViewById(R.id.mine_setting_account_safe).performClick();
        assertTrue(nextIntent(settings).getBooleanExtra("bind", false));
    }

    @Test
    public void logoutLeavesAGuestAtTheEntrance() throws Exception {
        Activity settings = openSettings();
        User user = XApplication.user;
        assertEquals(String.valueOf(user.getId()), EMChatManager.getInstance().getCurrentUser());

        settings.findViewById(R.id.mine_setting_logout).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginEntranceActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(UserUtil.isGuester());
        assertEquals(0, AmayaSPUtil.loadUser().getId());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The server forgets the session: its token no longer works.
        waitFor(() -> call("user", "token=" + user.getToken()).getIntValue("code") == 305);
    }

    @Test
    public void theMainScreenSignsInToChatAsTheUserButNotAGuest() throws Exception {
        EMChatModel.instance().logout();
        start(MainActivity.class);
        assertNull(EMChatManager.getInstance().getCurrentUser());

        User user = signedIn("13800000041", "小聊");
        start(MainActivity.class);
        assertEquals(String.valueOf(user.getId()), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aboutChecksTheVersion() throws Exception {
        // The server holds its answer to the check at start: About, tapped while that check is
        // out, asks nothing more, and that answer closes About's loading dialog.
        CountDownLatch held = gate("version/");
        signedIn("13800000040", "小设");
        Activity settings = openSettings(launch(MainActivity.class, new Intent(XApplication.getContext(), MainActivity.class)));
        settings.findViewById(R.id.mine_setting_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        held.countDown();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        settings.findViewById(R.id.mine_setting_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(toastIs(settings.getString(R.string.version_newest)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No answer from the server: the check says it failed.
        server.stop();
        settings.findViewById(R.id.mine_setting_about).performClick();
        waitFor(toastIs(settings.getString(R.string.version_check_error)));
    }

    @Test
    public void aNewerVersionAtStartIsDownloadedIntoTheCache() throws Exception {
        // The seed's version is the app's own: the check at start only says so.
        signedIn("13800000040", "小设");
        start(MainActivity.class);
        waitFor(toastIs(XApplication.getContext().getString(R.string.version_newest)));
        assertNull(ShadowDialog.getLatestDialog());

        // The stand-in's version raised here: the next start asks to update, with its text.
        JSONObject version = (JSONObject) field(field(server, "backend"), "version");
        version.put("id", 2);
        version.put("content", "2.0：街区地图");
        main = start(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog upgrade = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.0：街区地图", upgrade.getContentView().getText().toString());
        File apk = new File(AmayaConstants.AMAYA_DIR_CACHE + "/amaya.apk");
        apk.delete();
        upgrade.getActionButton(DialogAction.POSITIVE).performClick();

        // The file lands before the main thread hears of it.
        byte[] served = Files.readAllBytes(Paths.get(StubServer.class.getResource("files/amaya.apk").toURI()));
        for (int i = 0; i < 500 && !(apk.exists() && Arrays.equals(served, Files.readAllBytes(apk.toPath()))); i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        // It is not this app's signed package, so it is dropped and the user is told to retry.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(99) != null);
        assertFalse(apk.exists());
        RemoteViews view = shadowOf(manager).getNotification(99).contentView;
        TextView title = (TextView) view.apply(main, null).findViewById(R.id.wjq_notify_title);
        assertEquals("下载失败,请重试", title.getText().toString());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Signs in, opens the main screen's mine tab and its settings. */
    private Activity openSettings() throws Exception {
        signedIn("13800000040", "小设");
        return openSettings(start(MainActivity.class));
    }

    private Activity openSettings(MainActivity main) throws Exception {
        this.main = main;
        tap(main, R.id.amaya_tab_mine);
        // A later answer to the tab's own load would save the user again after a logout.
        awaitUserLoad(main);
        main.findViewById(R.id.tab_mine_shezhi).performClick();
        Activity settings = startNext(main);
        assertEquals(MineSettingActivity.class, settings.getClass());
        return settings;
    }
}
