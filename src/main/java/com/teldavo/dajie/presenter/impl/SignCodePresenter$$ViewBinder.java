/*
 * Connects a SignCodePresenter to its views: bind looks up four required views in the source by
 * id, stores them in the target's fields and sends clicks on three views to the target's single
 * onClick. unbind clears those four fields so the target no longer holds the views.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;

public class SignCodePresenter$$ViewBinder<T extends SignCodePresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The code-submit view is both stored in submitView and given a click route, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.sign_phone_code_submit, "field 'submitView' and method 'onClick'");
        target.submitView = finder.castView(view, R.id.sign_phone_code_submit, "field 'submitView'");
        // The debouncing listener filters rapid repeat taps before they reach onClick, which cuts
        // down on double submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sign_phone_code_tip, "field 'codeTipView'");
        target.codeTipView = finder.castView(view, R.id.sign_phone_code_tip, "field 'codeTipView'");
        view = finder.findRequiredView(source, R.id.sign_phone_number, "field 'codeView'");
        target.codeView = finder.castView(view, R.id.sign_phone_number, "field 'codeView'");
        view = finder.findRequiredView(source, R.id.sign_phone_count, "field 'countView'");
        target.countView = finder.castView(view, R.id.sign_phone_count, "field 'countView'");
        // This view and the back image get only a click route and no field, so unbind has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.sign_phone_submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edittext_back_img, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields assigned in bind are nulled; the click listeners set in bind stay on the
        // views.
        target.submitView = null;
        target.codeTipView = null;
        target.codeView = null;
        target.countView = null;
    }
}
