/*
 * Takes a phone number, asks SignModel to send it an SMS code, and when the matching
 * CanRegisteEvent arrives opens SignCodeActivity to enter that code. onCreate subscribes to the
 * EventBus and reads the "bind" extra, and onDestroy unsubscribes. setTitle sets reSetPWD, which
 * picks the SMS type, so it should run before the next button is tapped; otherwise the type comes
 * from bind alone. The screen closes on the back image, on any RegisterEvent, or on a successful
 * BindPhoneEvent.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.SignCodeActivity;
import com.teldavo.dajie.model.SignModel;
import com.teldavo.dajie.presenter.ISignPhonePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * Description:手机号输入界面, 注册, 重置密码和绑定手机的第一步
 * <p/>
 * The number gets an SMS code here, then SignCodeActivity checks it. The screen closes when the
 * flow ends (RegisterEvent, or BindPhoneEvent for a bind).
 */
public class SignPhonePresenter extends AmayaPresenter implements ISignPhonePresenter {
    @Bind(R.id.sign_phone_title)
    TextView titleView;
    @Bind(R.id.sign_phone_input)
    EditText phoneView;
    private int title;
    private boolean bind;               //是否为绑定手机号界面
    private boolean reSetPWD;       //是否为修改密码界面
    private String phoneNumber;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Without this subscription the three onEventMainThread handlers below would never run; it
        // is undone in onDestroy.
        EventBus.getDefault().register(this);
        bind = activity.getIntent().getBooleanExtra("bind", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTitle(int title) {
        this.title = title;
        // The reset-password flow is told apart only by which title resource the screen got.
        reSetPWD = title == R.string.title_reset_pwd;
        titleView.setText(title);
    }

    @OnClick({R.id.sign_phone_next, R.id.edittext_back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_phone_next:  //获取验证码
                // While the loading dialog from an earlier request is up, a second tap sends
                // nothing.
                if (isLoading()) {
                    return;
                }
                if (!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }
                String phone = phoneView.getText().toString().trim();
                // An empty or rejected number leaves phoneNumber as it was and sends no request.
                if (UIUtil.checkPhoneNum(phone, true)) {
                    phoneNumber = phone;
                    showLoadingDialog(R.string.loading);
                    // SMS type: 2 for a reset, 3 for a bind, 1 for sign-up. A reset wins over a
                    // bind, so bind=true with the reset title still sends 2. The dialog stays up
                    // until a CanRegisteEvent for this page hides it.
                    SignModel.instance().sendSMS(phoneNumber, reSetPWD ? 2 : (bind ? 3 : 1), true);
                }
                break;
            case R.id.edittext_back_img:
                finish();
                break;
        }
    }

    /**
     * The code was sent: go on to enter it, with the page flags that SignCodeActivity reads.
     */
    public void onEventMainThread(AmayaEvent.CanRegisteEvent event) {
        // Answers meant for another page are ignored, so they neither hide this dialog nor open
        // the code screen.
        if (!event.isPagePhone) {
            return;
        }
        hideLoadingDialog();
        if (event.success) {
            Intent intent = new Intent(mActivity, SignCodeActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("bind", bind);
            intent.putExtra("reSetPWD", reSetPWD);
            // Passing the title lets the code screen show the same heading as this one.
            intent.putExtra("title", title);
            UIUtil.startActivity(mActivity, intent);
        } else {
            ToastUtil.show(event.msg, true);
        }
    }

    public void onEventMainThread(AmayaEvent.RegisterEvent event) {
        // Closes on any sign-up success, because the flow started here is finished.
        finish();
    }

    public void onEventMainThread(AmayaEvent.BindPhoneEvent event) {
        // A failed bind leaves the screen open so the number can be tried again.
        if (event.success) {
            finish();
        }
    }
}
