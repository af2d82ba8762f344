/*
 * Looks up four required views by id in the source and assigns them to the presenter's tab strip,
 * list, pull-to-refresh and empty-view fields. unbind clears the same fields again.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;

public class StreetConerPresenter$$ViewBinder<T extends StreetConerPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails here during bind instead of leaving a null
    // field for the presenter to use later.
    view = finder.findRequiredView(source, R.id.meishi_show_tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.meishi_show_tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.meishi_show_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.meishi_show_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.meishi_show_pull, "field 'pullView'");
    target.pullView = finder.castView(view, R.id.meishi_show_pull, "field 'pullView'");
    view = finder.findRequiredView(source, R.id.meishi_show_empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.meishi_show_empty, "field 'emptyView'");
  }

  /**
   * Nulling the fields drops the presenter's references to the views, so they are not held after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.tabs = null;
    target.listView = null;
    target.pullView = null;
    target.emptyView = null;
  }
}
