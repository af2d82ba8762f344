/*
 * Looks up the three views of TabHotsFragment by id in the inflated layout and assigns them to its
 * fields. unbind clears them again.
 */
package com.teldavo.dajie.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;

public class TabHotsFragment$$ViewBinder<T extends com.teldavo.dajie.fragments.TabHotsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the layout, so
    // every bound view must exist.
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.tab_hots_fresh_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.tab_hots_fresh_loading, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_pull, "field 'pullView'");
    target.pullView = finder.castView(view, R.id.tab_hots_fresh_pull, "field 'pullView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to views of a destroyed layout.
    target.listView = null;
    target.loadingView = null;
    target.pullView = null;
  }
}
