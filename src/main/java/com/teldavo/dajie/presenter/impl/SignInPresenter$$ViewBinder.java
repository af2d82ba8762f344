/*
 * Finds the sign-in views in the source given to bind and stores four of them in the presenter's
 * package-private fields. One debouncing listener goes on six views: register, submit, forgot, QQ,
 * WeChat and the back icon. unbind clears the four fields but leaves the click listeners on the
 * views.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;

/**
 * Binds the sign-in form. Every clickable id goes to the single onClick, which switches on the id.
 */
public class SignInPresenter$$ViewBinder<T extends SignInPresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sign_in_account, "field 'accountView'");
        target.accountView = finder.castView(view, R.id.sign_in_account, "field 'accountView'");
        view = finder.findRequiredView(source, R.id.sign_in_pwd, "field 'pwdView'");
        target.pwdView = finder.castView(view, R.id.sign_in_pwd, "field 'pwdView'");
        view = finder.findRequiredView(source, R.id.sign_in_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.sign_in_title, "field 'titleView'");
        // One listener instance serves all six views, and its debouncing lets a quick double tap
        // reach onClick only once, so submit does not send two sign-in requests.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // findRequiredView throws when an id is missing, so the layout must contain all nine ids.
        // registerView is both a stored field and a click target, since setBind later changes its
        // text.
        view = finder.findRequiredView(source, R.id.sign_in_register, "field 'registerView' and method 'onClick'");
        target.registerView = finder.castView(view, R.id.sign_in_register, "field 'registerView'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.sign_in_submit, "method 'onClick'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.sign_in_forgot, "method 'onClick'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.sign_in_qq, "method 'onClick'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.sign_in_weixin, "method 'onClick'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.edittext_back_img, "method 'onClick'");
        view.setOnClickListener(listener);
    }

    /**
     * Only the fields are cleared; a click arriving after unbind still calls onClick on the
     * target.
     */
    @Override
    public void unbind(T target) {
        target.accountView = null;
        target.pwdView = null;
        target.registerView = null;
        target.titleView = null;
    }
}
