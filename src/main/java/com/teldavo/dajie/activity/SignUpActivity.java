/*
 * Entry screen for sign-up or account binding. It passes the "bind" extra, false by default, to
 * SignUpPresenter. The back key goes to the presenter first.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignUpPresenter;
import com.teldavo.dajie.presenter.impl.SignUpPresenter;

public class SignUpActivity extends BaseActivity<ISignUpPresenter> {

    @Override
    protected ISignUpPresenter setIAmayaPresenter() {
        return new SignUpPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up, true);
        amayaPresenter.setBind(getIntent().getBooleanExtra("bind", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideTitleBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // keyBack returning true means the presenter handled it, so the event is consumed and
            // the activity stays; otherwise normal back handling runs.
            if (amayaPresenter.keyBack()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
