/*
 * Drives the set-password step used for sign-up, password reset or phone binding. It checks that
 * the two entered passwords match and are at least six characters long, then asks SignModel to
 * sign up and waits for the outcome on the EventBus. The phone number and SMS code come through
 * setPhoneNumber, and the mode comes through isSignUp plus the "bind" and "reSetPWD" intent extras
 * read in onCreate; all of these must be set before submit is pressed. A success event leads to
 * user config, a bind event or the main screen. An error with code 2 offers sign-in or password
 * reset, and the submit label stays dimmed until both fields match.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.HtmlActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.SignInActivity;
import com.teldavo.dajie.activity.SignPhoneActivity;
import com.teldavo.dajie.activity.UserConfigActivity;
import com.teldavo.dajie.model.SignModel;
import com.teldavo.dajie.presenter.ISignPasswordPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

/**
 * MVP Pattern
 * Presenter 表示层
 *
 */
public class SignPasswordPresenter extends AmayaPresenter implements ISignPasswordPresenter, TextWatcher {
    private static final String TAG = SignPasswordPresenter.class.getSimpleName();
    @Bind(R.id.pwd_set)
    public EditText pwdSet;
    @Bind(R.id.pwd_recheck)
    public EditText pwdRecheck;
    @Bind(R.id.pwd_submit)
    TextView pwdSubmit;
    /**
     * Set only by isSignUp; it picks the submit label and, after success, whether the user goes on
     * to UserConfigActivity.
     */
    private boolean isSignup;
    private String phoneNumber;
    private String smsCode;
    /**
     * bind and reSetPWD come from intent extras in onCreate and default to false; together they
     * choose the mode number sent with signUp and the screen shown after success.
     */
    private boolean bind;
    private boolean reSetPWD;

    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        // Registration is what lets the onEventMainThread handlers below receive the sign-up
        // result; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Both fields share this watcher, so editing either one re-runs the match check in
        // afterTextChanged.
        pwdSet.addTextChangedListener(this);
        pwdRecheck.addTextChangedListener(this);
        bind = context.getIntent().getBooleanExtra("bind", false);
        reSetPWD = context.getIntent().getBooleanExtra("reSetPWD", false);
    }

    /**
     * The back image closes the screen; the second tip opens the user agreement page in
     * HtmlActivity.
     */
    @OnClick({R.id.edittext_back_img, R.id.sign_pwd_tip_2})
    public void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.edittext_back_img:
                finish();
                break;
            case R.id.sign_pwd_tip_2:
                //用户协议
                Intent intent = new Intent(mActivity, HtmlActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://203.0.113.10/assets/html/agreement.html");
                UIUtil.startActivity(mActivity, intent);
                break;
        }
    }

    @OnClick(R.id.pwd_submit)
    public void onClick(View view) {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.network_error, true);
            return;
        }
        if (isLoading()) {
            return;
        }
        // Both values are trimmed, so "abc123 " and "abc123" count as equal, and an empty first
        // field gets the same not-equal toast as a mismatch.
        String pwdStr = pwdSet.getText().toString().trim();
        String pwdReStr = pwdRecheck.getText().toString().trim();
        if(TextUtils.isEmpty(pwdStr) || !pwdStr.equals(pwdReStr)) {
            ToastUtil.show(R.string.pwd_not_equals, true);
            return;
        }
        AmayaLog.e(TAG, "onClick()...phoneNumber=" + phoneNumber);
        // Length is checked only after the match, e.g. "12345" in both fields passes equality but
        // stops here with pwd_not_long.
        if (pwdStr.length() < 6) {
            ToastUtil.show(R.string.pwd_not_long, true);
        } else {
            showLoadingDialog(R.string.sign_up_loading);
            // Mode number: reSetPWD wins over bind, so reSetPWD gives 2 whatever bind is, bind
            // alone gives 3, and neither gives 1; the phone and code are whatever setPhoneNumber
            // stored, null if it was never called.
            SignModel.instance().signUp(isSignup, phoneNumber, pwdStr, smsCode,
                    reSetPWD ? 2 : (bind ? 3 : 1));
        }
    }

    @Override
    public void setPhoneNumber(String phone, String sms) {
        phoneNumber = phone;
        smsCode = sms;
    }

    @Override
    public void isSignUp(boolean signup) {
        isSignup = signup;
        String title = mActivity.getString(isSignup ? R.string.sign_up : R.string.title_reset_pwd);
        pwdSubmit.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        phoneNumber = null;
    }

    /**
     * Success routing checks isSignup first, then bind, then shows a reset or bind toast; every
     * branch ends by finishing this activity. The bind branch posts a successful BindPhoneEvent,
     * which SignUpPresenter's handler answers by finishing its own screen if it is registered.
     */
    public void onEventMainThread(AmayaEvent.RegisterEvent event) {
        hideLoadingDialog();
        if (isSignup) {
            Intent intent = new Intent(mActivity, UserConfigActivity.class);
            UIUtil.startActivity(mActivity, intent);
        } else {
            if(bind) {
                EventBus.getDefault().post(new AmayaEvent.BindPhoneEvent(true, 0, null));
            } else {
                ToastUtil.show(reSetPWD ? R.string.title_reset_pwd_success : R.string.bind_success, true);
                Intent intent = new Intent(mActivity, MainActivity.class);
                UIUtil.startActivity(mActivity, intent);
            }
        }
        mActivity.finish();
    }

    /**
     * The server message is always toasted; only code 2 opens the dialog offering sign-in
     * (positive) or password reset (negative), and both choices close this screen after starting
     * the next one.
     */
    public void onEventMainThread(AmayaEvent.RegisterEventError event) {
        ToastUtil.show(event.msg, true);
        hideLoadingDialog();
        if (event.code == 2) {
            new MaterialDialog.Builder(mActivity)
                    .content(R.string.registe_exists)
                    .positiveText(R.string.sign_in)
                    .negativeText(R.string.sign_in_forgot_pwd)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent(mActivity, SignInActivity.class);
                            UIUtil.startActivity(mActivity, intent);
                            SignPasswordPresenter.this.finish();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            Intent intent = new Intent(mActivity, SignPhoneActivity.class);
                            // The title is passed as a string resource id (an int extra), not as
                            // text.
                            intent.putExtra("title", R.string.title_reset_pwd);
                            UIUtil.startActivity(mActivity, intent);
                            SignPasswordPresenter.this.finish();
                        }
                    }).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Applies the same empty/match rule as onClick but not the length rule, e.g. "abc" in both
     * fields turns the label white even though submit would reject it as too short.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String pwdStr = pwdSet.getText().toString().trim();
        String pwdReStr = pwdRecheck.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr) || !pwdStr.equals(pwdReStr)) {
            pwdSubmit.setTextColor(mActivity.getResources().getColor(R.color.white_alpha50));
        } else {
            pwdSubmit.setTextColor(mActivity.getResources().getColor(R.color.white));
        }
    }
}
