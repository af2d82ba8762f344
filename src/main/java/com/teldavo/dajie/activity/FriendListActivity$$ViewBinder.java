/*
 * Binds three views of FriendListActivity by id into its package-visible fields. findRequiredView
 * fails if an id is missing from the inflated layout, so bind must run after setContentView.
 * unbind sets the same three fields back to null.
 */
package com.teldavo.dajie.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

public class FriendListActivity$$ViewBinder<T extends FriendListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.tab_hots_fresh_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_loading, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.tab_hots_fresh_loading, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.tab_hots_fresh_pull, "field 'pullView'");
    target.pullView = finder.castView(view, R.id.tab_hots_fresh_pull, "field 'pullView'");
  }

  /**
   * Drops the view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.loadingView = null;
    target.pullView = null;
  }
}
