/*
 * Handles the sign-in screen's clicks: checks the input or asks QQ or WeChat for authorisation,
 * then hands the sign-in to SignModel. SignModel's answers come back over EventBus as LoginEvent,
 * LoginEventError and RegisterEvent, so the presenter is registered between onCreate and
 * onDestroy. The loading dialog marks a request in flight: showLoadingDialog before each SignModel
 * call, hideLoadingDialog in both answer handlers. The bind flag from setBind changes the register
 * target, the WeChat request and what a successful answer does.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.SignPhoneActivity;
import com.teldavo.dajie.activity.UserConfigActivity;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.model.SignModel;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.ISignInPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import de.greenrobot.event.EventBus;

/**
 * 登录界面: 手机号(11位)或搭街号加密码登录, QQ/微信登录, 以及注册和忘记密码的入口.
 * In bind mode (from account safety) a sign-in only binds: no screen follows it, and register
 * becomes the phone-binding flow.
 */
public class SignInPresenter extends AmayaPresenter implements ISignInPresenter {
    private static final String TAG = SignInPresenter.class.getSimpleName();
    @Bind(R.id.sign_in_account)
    EditText accountView;
    @Bind(R.id.sign_in_pwd)
    EditText pwdView;
    @Bind(R.id.sign_in_register)
    TextView registerView;
    @Bind(R.id.sign_in_title)
    TextView titleView;
    private boolean bind;           //是否为绑定账号界面
    /**
     * Created with the presenter, before onCreate; oauth uses this one service for both QQ and
     * WeChat.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public void onCreate(Activity activity) {
        // The super call binds the @Bind fields and keeps the activity; registering afterwards
        // means answers can reach views that are already bound.
        super.onCreate(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops SignModel's answers from reaching a closed screen, whose finish and startActivity
        // calls would otherwise still run.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.sign_in_submit, R.id.sign_in_register, R.id.sign_in_forgot, R.id.sign_in_qq,
            R.id.sign_in_weixin, R.id.edittext_back_img})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sign_in_submit:   //账号密码登录
                // While the dialog shows, a request is pending, so a second submit is ignored
                // until LoginEvent or LoginEventError hides it.
                if (isLoading()) {
                    return;
                }
                if (!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }
                // Both values are trimmed, so a password made only of spaces counts as empty.
                String account = accountView.getText().toString().trim();
                String pwd = pwdView.getText().toString().trim();
                // The account is checked first: with both fields empty, only the account toast
                // appears.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(R.string.sign_in_account_empty, true);
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(R.string.sign_in_pwd_empty, true);
                } else {
                    showLoadingDialog(R.string.sign_in_loading);
                    SignModel.instance().loginIn(account, pwd);
                }
                break;
            case R.id.sign_in_register:     //注册, 绑定时为绑定手机
                intent = new Intent(mActivity, SignPhoneActivity.class);
                // Outside bind mode no extras are put, so the phone screen runs the plain sign-up.
                if (bind) {
                    intent.putExtra("bind", true);
                    intent.putExtra("title", R.string.mine_account_safe_bind);
                }
                UIUtil.startActivity(mActivity, intent);
                break;
            case R.id.sign_in_forgot:       //忘记密码
                intent = new Intent(mActivity, SignPhoneActivity.class);
                // Only the reset title is passed, with no bind extra, in either mode.
                intent.putExtra("title", R.string.title_reset_pwd);
                UIUtil.startActivity(mActivity, intent);
                break;
            case R.id.sign_in_qq:
                oauth(SHARE_MEDIA.QQ);
                break;
            case R.id.sign_in_weixin:
                oauth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.edittext_back_img:
                finish();
                break;
        }
    }

    /**
     * Asks the platform for the user's authorisation. QQ answers with its "uid", WeChat with a
     * "code" that the server trades for the user.
     */
    private void oauth(SHARE_MEDIA platform) {
        if (isLoading()) {
            return;
        }
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.network_error, true);
            return;
        }
        mController.doOauthVerify(mActivity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                // values can be null, so it is logged before the null check below.
                AmayaLog.e(TAG, "onComplete()...platform=" + platform + "--values=" + values);
                if (values == null) {
                    ToastUtil.show(R.string.sign_in_oauth_error, true);
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    // WeChat's code is checked inside loginWeiXin, which onNewIntent shares. QQ
                    // needs a non-empty uid here, and loginQQ does not receive the bind flag.
                    loginWeiXin(values.getString("code"));
                } else if (TextUtils.isEmpty(values.getString("uid"))) {
                    ToastUtil.show(R.string.sign_in_oauth_error, true);
                } else {
                    showLoadingDialog(R.string.sign_in_loading);
                    SignModel.instance().loginQQ(values.getString("uid"));
                }
            }

            @Override
            public void onError(Exception e, SHARE_MEDIA platform) {
                ToastUtil.show(R.string.sign_in_oauth_error, true);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show(R.string.sign_in_oauth_cancel, true);
            }
        });
    }

    /**
     * Both paths for a WeChat answer, the auth callback and onNewIntent, end here. An empty or
     * null code is rejected before any request.
     */
    private void loginWeiXin(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.sign_in_oauth_error, true);
            return;
        }
        showLoadingDialog(R.string.sign_in_loading);
        SignModel.instance().loginWeiXinCode(bind, code);
    }

    /**
     * Needs the views bound, so it must run after onCreate. false only stores the flag and keeps
     * the layout's own texts.
     */
    @Override
    public void setBind(boolean bind) {
        this.bind = bind;
        if (bind) {
            titleView.setText(R.string.mine_account_safe_bind);
            registerView.setText(R.string.mine_account_safe_bind);
        }
    }

    /**
     * The platforms' own sign-in screens answer through onActivityResult; the share presenter
     * hands the result to the social service.
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        AmayaSharePresenter.instance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * WeChat's answer comes back to this singleTop screen with the "code" extra.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // getStringExtra gives null for an intent without a code, which isEmpty treats as empty,
        // so other new intents are ignored.
        String code = intent.getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            loginWeiXin(code);
        }
    }

    /**
     * 登录成功: 资料未完善的新用户先去完善资料, 否则进入主界面. A bind only tells the user so.
     */
    public void onEventMainThread(AmayaEvent.LoginEvent event) {
        // Hidden first, so isLoading is false again and the buttons work whether or not the screen
        // stays.
        hideLoadingDialog();
        if (bind) {
            ToastUtil.show(R.string.bind_success, true);
            finish();
            return;
        }
        User user = event.user;
        Intent intent;
        // A user whose name is empty, for example a first QQ sign-in, goes to the profile form
        // with the avatar path. A null user, or one with a name, goes to the main screen.
        if (user != null && TextUtils.isEmpty(user.getName())) {
            intent = new Intent(mActivity, UserConfigActivity.class);
            intent.putExtra(UserConfigActivity.USER_IMG, user.getUserImagePath());
        } else {
            intent = new Intent(mActivity, MainActivity.class);
        }
        UIUtil.startActivity(mActivity, intent);
        // The sign-in screen closes, so back from the next screen does not return to it.
        finish();
    }

    public void onEventMainThread(AmayaEvent.LoginEventError event) {
        hideLoadingDialog();
        // The message from the event is shown as it is, with no fallback text.
        ToastUtil.show(event.msg, true);
    }

    /**
     * A sign-up or password reset started here has ended on its own screens.
     */
    public void onEventMainThread(AmayaEvent.RegisterEvent event) {
        // In bind mode the screen stays open after a sign-up ends, so the user returns to it.
        if (!bind) {
            finish();
        }
    }
}
