/*
 * Drives the SMS code entry screen. onCreate reads the phone number and the bind/reSetPWD flags
 * from the launching intent, starts the resend countdown on mHandler and watches the code field to
 * tint the submit button. Submitting checks the phone and a 6-character code, shows a loading
 * dialog and asks SignModel to verify. The answer comes back through checkCodeBack, which on
 * success opens SignPasswordActivity with the phone, flags, title and code. Resending is allowed
 * only once the countdown has ended, and a successful send reported by CanRegisteEvent restarts
 * it. EventBus delivery runs between onCreate and onDestroy.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.SignPasswordActivity;
import com.teldavo.dajie.model.SignModel;
import com.teldavo.dajie.presenter.ISignCodePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * Description:短信验证码输入界面
 * <p/>
 * SignCodePresenter
 */
public class SignCodePresenter extends AmayaPresenter implements ISignCodePresenter, TextWatcher {
    private static final String TAG = SignCodePresenter.class.getSimpleName();
    @Bind(R.id.sign_phone_code_submit)
    TextView submitView;
    @Bind(R.id.sign_phone_code_tip)
    TextView codeTipView;
    @Bind(R.id.sign_phone_number)
    EditText codeView;
    @Bind(R.id.sign_phone_count)
    TextView countView;
    /**
     * Holds the next value to display. The handler shows it first and then decrements, so starting
     * at 30 the screen shows "(30s)" down to "(0s)" in 31 ticks one second apart.
     */
    private int countNumber = 30;   //30s倒计时

    /**
     * Lets onTextChanged recolor the button only when the field goes from empty to non-empty, not
     * on every keystroke.
     */
    private boolean hasText;        //输入框是否有输入内容
    private boolean isCoding;       //是否在检测验证码
    private boolean bind;               //是否为绑定手机号界面
    private boolean reSetPWD;       //是否为修改密码界面
    private static final int MSG_GET_CODE_OK = 0;
    private static final int MSG_GET_CODE_ERROR = 1;
    private static final int MSG_VERIFY_ERROR = 3;
    private static final int MSG_COUNT_NUMBER = 4;
    /**
     * Runs on the main looper so the handler may touch views. Every message but the countdown
     * ticks dismisses the loading dialog, so a tick leaves a code check's dialog up.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != MSG_COUNT_NUMBER) hideLoadingDialog();
            switch (msg.what) {
                case MSG_GET_CODE_OK:   //获取验证码成功
                    ToastUtil.show(R.string.phone_number_send_success, true);
                    //开始倒计时   30s
                    countNumber = 30;
                    countView.setVisibility(View.VISIBLE);
                    // The first tick is sent at once so "(30s)" appears without a one-second gap.
                    sendEmptyMessage(MSG_COUNT_NUMBER);
                    break;
                case MSG_COUNT_NUMBER:
                    countView.setText(String.format("(%1$ds)", countNumber--));
                    // Once "(0s)" has been shown the value is -1, so this branch stops ticking,
                    // hides the view and lets resend through.
                    if (countNumber < 0) {
                        isCounting = false;
                        // Drops any tick still queued so the count cannot keep running past zero.
                        removeMessages(MSG_COUNT_NUMBER);
                        countView.setVisibility(View.GONE);
                    } else {
                        isCounting = true;
                        sendEmptyMessageDelayed(MSG_COUNT_NUMBER, 1000);
                    }
                    break;
                case MSG_GET_CODE_ERROR:    //获取验证码失败
                    ToastUtil.show(R.string.sms_code_get_error, true);
                    break;
                case MSG_VERIFY_ERROR:
                    ToastUtil.show(R.string.verify_failed, true);
                    break;
            }
        }
    };
    private String smsCode;             //短信验证码
    /**
     * Stays false until the first tick runs, then blocks the resend button until the count ends.
     */
    private boolean isCounting;     //是否正在倒计时
    private String phoneNumber;
    private int title;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        EventBus.getDefault().register(this);
        //获取传递过来的手机号信息
        Intent intent = activity.getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        reSetPWD = activity.getIntent().getBooleanExtra("reSetPWD", false);
        bind = intent.getBooleanExtra("bind", false);
        //开始倒计时
        mHandler.sendEmptyMessage(MSG_COUNT_NUMBER);
        AmayaLog.e(TAG, "onCreate()...phone=" + phoneNumber + "--bind=" + bind);
        codeView.addTextChangedListener(this);
        // Relies on mActivity having been set by super.onCreate.
        codeTipView.setText(mActivity.getString(R.string.sign_code_tip, phoneNumber));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate. Without it EventBus would keep the presenter and
        // keep delivering events after the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.sign_phone_code_submit, R.id.sign_phone_submit, R.id.edittext_back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_phone_code_submit:  //短信验证码提交按钮
                // While the loading dialog is up, another tap must not start a second check
                // request.
                if (isLoading()) {
                    return;
                }
                if (!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }
                smsCode = codeView.getText().toString().trim();
                //检查手机号码和验证码
                boolean phoneOk = UIUtil.checkPhoneNum(phoneNumber, false);
                boolean codeOk = checkSmsCode(smsCode, true);
                if (phoneOk && codeOk) {
                    isCoding = true;
                    showLoadingDialog(R.string.loading);
                    // reSetPWD wins over bind: both true gives 2, bind alone gives 3, neither
                    // gives 1. The same mapping is used for resending.
                    SignModel.instance().checkCode(this.phoneNumber, this.smsCode, reSetPWD ? 2 : (bind ? 3 : 1));
                } else if (codeOk && !phoneOk) {
                    ToastUtil.show(R.string.phone_number_error, true);
                    return;
                }
                break;
            case R.id.sign_phone_submit:    //30秒后重新获取验证码
                //检查手机号码
                if (isCounting || isLoading()) {
                    return;
                }
                if (!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }
                if (UIUtil.checkPhoneNum(phoneNumber, true)) {
                    showLoadingDialog(R.string.loading);
                    // The countdown starts when the server answers that the code was sent
                    // (CanRegisteEvent).
                    SignModel.instance().sendSMS(phoneNumber, reSetPWD ? 2 : (bind ? 3 : 1), false);
                }
                break;
            case R.id.edittext_back_img:
                finish();
                break;
        }
    }

    /**
     * 检查短信验证码 ,true表示短信验证码可用
     */
    private boolean checkSmsCode(String smsCode, boolean showToast) {
        // TextUtils.isEmpty also covers null. Any other string needs exactly 6 characters, so
        // "12345" and "1234567" fail; the characters themselves are not checked to be digits.
        if (TextUtils.isEmpty(smsCode)) { //空
            if (showToast) {
                ToastUtil.show(R.string.sms_code_empty, true);
            }
            return false;
        } else if (smsCode.length() != 6) { //短信验证码需要6位数
            if (showToast) {
                ToastUtil.show(R.string.sms_code_error, true);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setTitle(int title) {
        this.title = title;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field always dims the button, while typing only brightens it on the first
        // non-empty change.
        if (TextUtils.isEmpty(s)) {
            //没有输入文字或清除了文字
            hasText = false;
            submitView.setTextColor(mActivity.getResources().getColor(R.color.white_alpha50));
        } else if (!hasText) {
            hasText = true;
            submitView.setTextColor(mActivity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Closes the dialog opened by the submit click whatever the outcome. On failure the server's
     * message is shown and the user stays on this screen.
     */
    @Override
    public void checkCodeBack(AmayaEvent.CheckCodeEvent event) {
        hideLoadingDialog();
        if (event.success) {    //验证码成功
            //跳转到设置登录密码界面
            Intent intent = new Intent(mActivity, SignPasswordActivity.class);
            intent.putExtra("phoneNumber", this.phoneNumber);
            intent.putExtra("bind", bind);
            intent.putExtra("reSetPWD", reSetPWD);
            //传递标题提示信息
            intent.putExtra("title", title);
            //传递验证码对象
            intent.putExtra("smsCode", this.smsCode);
            UIUtil.startActivity(mActivity, intent);
        } else {
            ToastUtil.show(event.msg, true);
        }
    }

    /**
     * 接收注册事件
     */
    public void onEventMainThread(AmayaEvent.RegisterEvent event) {
        // Any registration event closes this screen, whatever its content.
        finish();
    }

    public void onEventMainThread(AmayaEvent.CanRegisteEvent event) {
        // Events with isPagePhone set are left alone here; only the others affect this screen's
        // dialog and countdown.
        if (!event.isPagePhone) {
            hideLoadingDialog();
            if (event.success) {
                // Routing through the handler restarts the countdown from 30 on the main looper
                // and shows the success toast.
                mHandler.sendEmptyMessage(MSG_GET_CODE_OK);
            } else {
                ToastUtil.show(event.msg, true);
            }
        }
    }
}
