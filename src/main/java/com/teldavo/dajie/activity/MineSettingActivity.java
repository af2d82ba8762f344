package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.model.DownloadModel;
import com.teldavo.dajie.model.EMChatModel;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置：新消息通知、账号与安全（绑定手机）、我的钱包、邀请好友、关于（检查更新）、退出登录。
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        showBackIcon();
        setTitle(R.string.title_mine_setting);
        findViewById(R.id.mine_setting_notice).setOnClickListener(this);
        findViewById(R.id.mine_setting_account_safe).setOnClickListener(this);
        findViewById(R.id.mine_setting_wallet).setOnClickListener(this);
        findViewById(R.id.mine_setting_invite).setOnClickListener(this);
        findViewById(R.id.mine_setting_about).setOnClickListener(this);
        findViewById(R.id.mine_setting_logout).setOnClickListener(this);
        // The version check answers with VersionCheck / VersionCheckError events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting_notice:
                UIUtil.startActivity(this, new Intent(this, MsgNoticeActivity.class));
                break;
            case R.id.mine_setting_account_safe:
                // The sign-up phone steps, in bind mode.
                Intent intent = new Intent(this, SignPhoneActivity.class);
                intent.putExtra("bind", true);
                intent.putExtra("title", R.string.mine_account_safe_bind);
                UIUtil.startActivity(this, intent);
                break;
            case R.id.mine_setting_wallet:
                UIUtil.startActivity(this, new Intent(this, MyWalletActivity.class));
                break;
            case R.id.mine_setting_invite:
                UIUtil.startActivity(this, new Intent(this, InviteFriendActivity.class));
                break;
            case R.id.mine_setting_about:
                showLoadingDialog(R.string.version_checking);
                DownloadModel.instance().checkVersion(true);
                break;
            case R.id.mine_setting_logout:
                new MaterialDialog.Builder(this)
                        .content(R.string.mine_setting_logout_tip)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                logout();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Tells the server and the chat server, forgets the saved user so the next start is a guest,
     * and posts UserQuitEvent: the mine tab then opens the login entrance and closes the main
     * screen.
     */
    private void logout() {
        UserModel.instance().userQuit();
        EMChatModel.instance().logout();
        UserUtil.clearUser();
        EventBus.getDefault().post(new AmayaEvent.UserQuitEvent());
        EventBus.getDefault().post(new AmayaEvent.UserFinish());
        finish();
    }

    /**
     * Any answer closes the loading dialog: About's own check is dropped while the one made at
     * start is out. The toast and the update dialog stay with the check asked for here
     * (fromAbout); the hots tab answers the one made at start.
     */
    public void onEventMainThread(AmayaEvent.VersionCheck event) {
        hideLoadingDialog();
        if (event.fromAbout) {
            DownloadModel.instance().checkUpdate(this, event.version);
        }
    }

    public void onEventMainThread(AmayaEvent.VersionCheckError event) {
        hideLoadingDialog();
        if (event.fromAbout) {
            ToastUtil.show(R.string.version_check_error, true);
        }
    }
}
