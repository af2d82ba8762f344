/*
 * Binds the password screen's views into a SignPasswordPresenter and wires its clicks. Each id is
 * looked up with findRequiredView, which throws if the layout lacks it. The two password fields
 * and the submit view are cast into the target's fields. Submit routes to onClick, and the back
 * image and the agreement tip both route to onBackClick. unbind nulls the three field references
 * and leaves the listeners attached.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;

public class SignPasswordPresenter$$ViewBinder<T extends SignPasswordPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pwd_set, "field 'pwdSet'");
    target.pwdSet = finder.castView(view, R.id.pwd_set, "field 'pwdSet'");
    view = finder.findRequiredView(source, R.id.pwd_recheck, "field 'pwdRecheck'");
    target.pwdRecheck = finder.castView(view, R.id.pwd_recheck, "field 'pwdRecheck'");
    view = finder.findRequiredView(source, R.id.pwd_submit, "field 'pwdSubmit' and method 'onClick'");
    target.pwdSubmit = finder.castView(view, R.id.pwd_submit, "field 'pwdSubmit'");
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edittext_back_img, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_pwd_tip_2, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.pwdSet = null;
    target.pwdRecheck = null;
    target.pwdSubmit = null;
  }
}
