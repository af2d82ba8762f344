/*
 * Finds the phone step's title view and number input in the source and stores them in the
 * presenter's two fields. The next button and the back icon get one shared debouncing listener
 * that calls onClick. unbind clears the two fields but leaves the listeners in place.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;

/**
 * Binds the phone step. The next button and the back icon share onClick, which switches on the id.
 */
public class SignPhonePresenter$$ViewBinder<T extends SignPhonePresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sign_phone_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.sign_phone_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.sign_phone_input, "field 'phoneView'");
        target.phoneView = finder.castView(view, R.id.sign_phone_input, "field 'phoneView'");
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // Neither button is kept in a field; findRequiredView still throws when either id is
        // missing from the layout.
        view = finder.findRequiredView(source, R.id.sign_phone_next, "method 'onClick'");
        view.setOnClickListener(listener);
        view = finder.findRequiredView(source, R.id.edittext_back_img, "method 'onClick'");
        view.setOnClickListener(listener);
    }

    @Override
    public void unbind(T target) {
        target.titleView = null;
        target.phoneView = null;
    }
}
