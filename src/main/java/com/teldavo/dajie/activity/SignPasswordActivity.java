/*
 * Password step of sign-up or password reset. It passes the phone number and SMS code from the
 * previous step to SignPasswordPresenter. It also tells the presenter whether this is sign-up by
 * comparing the title resource id with R.string.sign_up; since that is also the default, a missing
 * title extra means sign-up.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignPasswordPresenter;
import com.teldavo.dajie.presenter.impl.SignPasswordPresenter;

public class SignPasswordActivity extends BaseActivity<ISignPasswordPresenter> {


    @Override
    protected ISignPasswordPresenter setIAmayaPresenter() {
        return new SignPasswordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pwd);
        // ButterKnife binds against the inflated views, so it has to follow setContentView.
        ButterKnife.bind(this);
        String phone = getIntent().getStringExtra("phoneNumber");
        String smsCode = getIntent().getStringExtra("smsCode");
        amayaPresenter.setPhoneNumber(phone, smsCode);
        int title = getIntent().getIntExtra("title", R.string.sign_up);
        amayaPresenter.isSignUp(title == R.string.sign_up);
        hideTitleBar();
    }
}
