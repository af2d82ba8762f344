/*
 * Copies three views from a layout into a TabStreetPresenter's listView, pullView and emptyView
 * fields, and clears them again on unbind. Each lookup is required, so a layout missing one of the
 * ids fails at bind time instead of leaving a null field.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

public class TabStreetPresenter$$ViewBinder<T extends TabStreetPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_street_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.tab_street_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tab_street_pull, "field 'pullView'");
    target.pullView = finder.castView(view, R.id.tab_street_pull, "field 'pullView'");
    view = finder.findRequiredView(source, R.id.tab_street_list_empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.tab_street_list_empty, "field 'emptyView'");
  }

  /**
   * Setting the fields to null drops the presenter's references to the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.pullView = null;
    target.emptyView = null;
  }
}
