package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.activity.BaseActivity;
import com.teldavo.dajie.activity.BaseTitleActivity;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.UIUtil;

import butterknife.ButterKnife;

/**
 * The base of the presenters: keeps the activity, binds the presenter's own @Bind fields to its
 * views, and has a loading dialog of its own.
 */
public class AmayaPresenter<T extends Activity> implements IAmayaPresenter<T> {

    protected T mActivity;
    private MaterialDialog loadingDialog;

    /** Keeps the activity and binds this presenter's views (a presenter without a binder binds none). */
    @Override
    public void onCreate(T activity) {
        mActivity = activity;
        ButterKnife.bind(this, activity);
    }

    @Override
    public void onStart(T activity) {
    }

    @Override
    public void onResume(T activity) {
    }

    @Override
    public void onPause(T activity) {
    }

    @Override
    public void onStop(T activity) {
    }

    /** Closes the loading dialog; the views stay bound and mActivity stays set. */
    @Override
    public void onDestroy() {
        hideLoadingDialog();
    }

    /** A fragment's presenter: the fragment was hidden or shown. */
    public void onHiddenChanged(boolean hidden) {
    }

    /** Shows the loading dialog with this message (made once, then reused). */
    protected void showLoadingDialog(int res) {
        if (loadingDialog == null) {
            loadingDialog = UIUtil.showLoadiingDialog(mActivity, res);
        } else {
            loadingDialog.setContent(res);
            loadingDialog.show();
        }
    }

    protected boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void finish() {
        mActivity.finish();
    }

    protected void updateTitle(int res) {
        mActivity.setTitle(res);
    }

    protected void showBackIcon() {
        ((BaseTitleActivity) mActivity).showBackIcon();
    }

    protected View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /** false for an expired token (305): the screen then goes to the sign-in entrance and closes. */
    protected boolean checkErrorCode(int code) {
        return ((BaseActivity) mActivity).checkErrorCode(code);
    }
}
