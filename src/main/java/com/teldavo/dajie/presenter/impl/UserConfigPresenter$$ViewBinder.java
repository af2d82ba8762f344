/*
 * Looks up the name field and the image view by id and stores them in a UserConfigPresenter's
 * nameView and imgView; unbind clears both. A missing id fails during bind, not at first use.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;

public class UserConfigPresenter$$ViewBinder<T extends UserConfigPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_config_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.user_config_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.user_config_img, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.user_config_img, "field 'imgView'");
  }

  @Override public void unbind(T target) {
    target.nameView = null;
    target.imgView = null;
  }
}
