/*
 * Sign-in screen that also serves account binding when the "bind" extra is true. That flag picks
 * the title, the wording of the sign_in_other prompt and the presenter's mode. Activity results
 * and new intents are forwarded to SignInPresenter so it can act on them.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignInPresenter;
import com.teldavo.dajie.presenter.impl.SignInPresenter;

public class SignInActivity extends BaseActivity<ISignInPresenter> {


    @Override
    protected ISignInPresenter setIAmayaPresenter() {
        return new SignInPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        Intent intent = getIntent();
        TextView other = (TextView) findViewById(R.id.sign_in_other);
        // Without an intent the presenter's bind flag is never set, and the sign-in wording is
        // used.
        if (intent != null) {
            boolean isBind = intent.getBooleanExtra("bind", false);
            setTitle(isBind? R.string.mine_account_safe_bind : R.string.sign_in);
            amayaPresenter.setBind(isBind);
            // The sign_in_other format is filled with the login label when not binding and with
            // the bind label when binding.
            other.setText(getString(R.string.sign_in_other, getString(!isBind ? R.string.login : R.string.mine_account_safe_bind)));
        } else {
            setTitle(R.string.sign_in);
            other.setText(getString(R.string.sign_in_other, getString(R.string.login)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in onCreate.
        hideTitleBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        amayaPresenter.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent, and the presenter
        // receives the same one.
        setIntent(intent);
        amayaPresenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
