package com.teldavo.dajie.presenter;

import android.content.Intent;

/**
 * The sign-in screen's presenter (account and password, QQ, WeChat).
 */
public interface ISignInPresenter extends IAmayaPresenter {

    /** true when the screen binds an account instead of signing in. */
    void setBind(boolean bind);

    void onActivityForResult(int requestCode, int resultCode, Intent data);

    /** The WeChat sign-in answer arrives as a new intent. */
    void onNewIntent(Intent intent);
}
