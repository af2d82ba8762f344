/*
 * Runs a two-step phone entry screen. Step 0 shows the phone field and step 1 shows the
 * verification-code field, and updateStep swaps their parent layouts with slide animations.
 * Pressing next_step_counting with a valid number moves to step 1. Pressing next_step rejects a
 * number that differs from the one entered at that point, requires a four-character code, and then
 * sets the progress button to 50. keyBack returns from step 1 to step 0, a BindPhoneEvent closes
 * the screen or shows its message, and a main-thread handler reacts to code-request and verify
 * messages.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignUpPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.cpb.CircularProgressButton;

import de.greenrobot.event.EventBus;

/**
 * MVP Pattern
 * Presenter 表示层
 *
 */
public class SignUpPresenter extends AmayaPresenter implements ISignUpPresenter {
    private static final String TAG = SignUpPresenter.class.getSimpleName();
    /**
     * what values handled by mHandler's switch below.
     */
    private static final int MSG_GET_CODE_OK = 0;
    private static final int MSG_GET_CODE_ERROR = 1;
    private static final int MSG_VERIFY_ERROR = 3;

    private static final String DEFAULT_COUNTRY_ID = "42";
    @Bind(R.id.next_step)
    CircularProgressButton nextStep;
    @Bind(R.id.edittext_verify_code)
    EditText verifyCodeView;
    @Bind(R.id.edittext_phone_number)
    EditText phoneNumberView;
    private String currentCode;
    private boolean firstStep = true;
    private String phoneNumber;
    private int titleRes;
    private boolean bind;
    //0-填写手机号码；1-填写验证码
    private int step;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        nextStep.setIndeterminateProgressMode(true);
        currentCode = getCurrentCountry();
        // Starting at step 0 shows the phone field, hides the code field and plays the slide
        // animations once on entry.
        updateStep(0);
        EventBus.getDefault().register(this);
    }

    /**
     * Any value other than 0 is treated as step 1. Both fields lose focus first. Each field's
     * parent is cast to LinearLayout, so a different parent type in the layout throws
     * ClassCastException here.
     */
    private void updateStep(int _step) {
        step = _step;
        verifyCodeView.clearFocus();
        phoneNumberView.clearFocus();
        LinearLayout verifyParent = (LinearLayout)verifyCodeView.getParent();
        LinearLayout phoneParent = (LinearLayout)phoneNumberView.getParent();
        if(_step == 0) {
            phoneParent.setVisibility(View.VISIBLE);
            verifyParent.setVisibility(View.GONE);
            phoneParent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_left));
            verifyParent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_right));
        } else {
            verifyParent.setVisibility(View.VISIBLE);
            phoneParent.setVisibility(View.GONE);
            verifyParent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_right));
            phoneParent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_left));
        }
    }

    @OnClick({R.id.next_step_counting, R.id.next_step})
    public void onClick(View view) {
        Log.e(TAG, "onClick()..." + view);
        switch (view.getId()) {
            case R.id.next_step_counting:
                if(!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }

                // The trimmed number is kept in phoneNumber so the next_step branch can detect
                // later edits; an invalid number leaves the screen at step 0.
                phoneNumber = phoneNumberView.getText().toString().trim();
                if (UIUtil.checkPhoneNum(phoneNumber, true)) {
                    submitPhoneNum(phoneNumber);
                    AnimUtil.showView(verifyCodeView, 1, null);
                    AnimUtil.showView(nextStep, 1, null);
                    verifyCodeView.requestFocus();
                    firstStep = false;
                    updateStep(1);
                }
                break;
            case R.id.next_step:
                if (nextStep.isInProgress()) {
                    return;
                }
                if(!NetUtil.isNetworkAvailable()) {
                    ToastUtil.show(R.string.network_error, true);
                    return;
                }

                String newPhone = phoneNumberView.getText().toString().trim();
                //判断手机号码是否更改
                if(!TextUtils.isEmpty(phoneNumber) && !newPhone.equals(phoneNumber)) {
                    ToastUtil.show(R.string.phone_change_error, true);
                    return;
                }

                phoneNumber = newPhone;
                String smsCode = verifyCodeView.getText().toString().trim();
                // Only checkSmsCode shows its own toasts; the phone error is shown below only when
                // the code was fine, so one press produces at most one message.
                boolean phoneOk = UIUtil.checkPhoneNum(phoneNumber, false);
                boolean codeOk = checkSmsCode(smsCode, true);
                if (phoneOk && codeOk) {
                    // 50 puts the button into its in-progress state, which the isInProgress check
                    // above uses to ignore further presses until MSG_VERIFY_ERROR resets it to 0.
                    nextStep.setProgress(50);
                } else {
                    if (codeOk && !phoneOk) {
                        ToastUtil.show(R.string.phone_number_error, true);
                    }
                }
                break;
        }
    }

    private void submitPhoneNum(String phone) {
    }

    /**
     * Requires exactly four characters: "" gives sms_code_empty, "123" gives sms_code_error,
     * "1234" returns true; showToast false only suppresses the messages.
     */
    private boolean checkSmsCode(String smsCode, boolean showToast) {
        boolean result = false;
        if (TextUtils.isEmpty(smsCode)) {
            if (showToast) {
                ToastUtil.show(R.string.sms_code_empty, true);
            }
        } else if (smsCode.length() != 4) {
            if (showToast) {
                ToastUtil.show(R.string.sms_code_error, true);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取当前国家的区号
     */
    private String getCurrentCountry() {
        // Always returns "86", whatever the device or SIM reports.
        return "86";
    }

    /**
     * Returns the network operator code, falling back to the SIM operator when the network gives
     * none; the result can still be empty.
     */
    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        if (TextUtils.isEmpty(operator)) {
            operator = tm.getSimOperator();
        }
        return operator;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()..." + this);

        // Clearing queued messages first keeps handleMessage from touching the views after the
        // screen is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the screen closes; on failure it stays open and shows the event's message.
     */
    public void onEventMainThread(AmayaEvent.BindPhoneEvent event) {
        hideLoadingDialog();
        if (event.success) {
            mActivity.finish();
        } else {
            ToastUtil.show(event.msg, true);
        }
    }

    @Override
    public void setTitle(int resId) {
        titleRes = resId;
        mActivity.setTitle(resId);
    }

    @Override
    public void setBind(boolean bindData) {
        bind = bindData;
        if(bind) {
            nextStep.setText(R.string.mine_account_safe_bind);
        }
    }

    @Override
    public boolean keyBack() {
        boolean result = true;
        if(step == 1) {
            updateStep(0);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may change the views
     * directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_CODE_OK:
                    verifyCodeView.requestFocus();
                    break;
                case MSG_GET_CODE_ERROR:
                    ToastUtil.show(R.string.sms_code_get_error, true);
                    break;
                case MSG_VERIFY_ERROR:
                    nextStep.setProgress(0);
                    ToastUtil.show(R.string.verify_failed, true);
            }
        }
    };
}
