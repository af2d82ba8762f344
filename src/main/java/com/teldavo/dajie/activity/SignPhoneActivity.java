/*
 * Phone-number entry step. The title resource id from the intent, sign_up when absent, titles the
 * screen and is handed to SignPhonePresenter.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignPhonePresenter;
import com.teldavo.dajie.presenter.impl.SignPhonePresenter;

public class SignPhoneActivity extends BaseActivity<ISignPhonePresenter> {


    @Override
    protected ISignPhonePresenter setIAmayaPresenter() {
        return new SignPhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_phone);
        hideTitleBar();
        // An id of a different string resource sends the same screen down another flow.
        int title = getIntent().getIntExtra("title", R.string.sign_up);
        setTitle(title);
        amayaPresenter.setTitle(title);
    }
}
