package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录入口: 登录, 注册, 或以游客身份先随便看看. A user already signed in goes straight on to the
 * main screen. The entrance stays under sign-in and sign-up and closes once either succeeds.
 */
public class LoginEntranceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = XApplication.user;
        if (user.getId() > 0 && !TextUtils.isEmpty(user.getToken())) {
            UIUtil.startActivity(this, new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login_entrance);
        hideTitleBar();
        findViewById(R.id.entrance_sign_in).setOnClickListener(this);
        findViewById(R.id.entrance_sign_up).setOnClickListener(this);
        findViewById(R.id.entrance_guest).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Not registered when it went straight on to the main screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_sign_in:
                UIUtil.startActivity(this, new Intent(this, SignInActivity.class));
                break;
            case R.id.entrance_sign_up:
                UIUtil.startActivity(this, new Intent(this, SignPhoneActivity.class));
                break;
            case R.id.entrance_guest:   //游客: XApplication.user 的 id 为 0
                UIUtil.startActivity(this, new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    public void onEventMainThread(AmayaEvent.LoginEvent event) {
        finish();
    }

    /**
     * A sign-up or password reset went through.
     */
    public void onEventMainThread(AmayaEvent.RegisterEvent event) {
        finish();
    }
}
