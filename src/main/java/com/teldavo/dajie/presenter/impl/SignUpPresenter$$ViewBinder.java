/*
 * Binds SignUpPresenter's code field, phone field and next-step button into the target, throwing
 * if any required id is missing from the layout. next_step and next_step_counting both get
 * debounced listeners that call the same onClick, which tells them apart by view id.
 * next_step_counting is wired only for the click and is never stored in a field. unbind nulls the
 * three field references and leaves the listeners in place.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.cpb.CircularProgressButton;

public class SignUpPresenter$$ViewBinder<T extends SignUpPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_verify_code, "field 'verifyCodeView'");
    target.verifyCodeView = finder.castView(view, R.id.edittext_verify_code, "field 'verifyCodeView'");
    view = finder.findRequiredView(source, R.id.edittext_phone_number, "field 'phoneNumberView'");
    target.phoneNumberView = finder.castView(view, R.id.edittext_phone_number, "field 'phoneNumberView'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onClick'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next_step_counting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.verifyCodeView = null;
    target.phoneNumberView = null;
    target.nextStep = null;
  }
}
