/*
 * Binds the three views of MsgCountActivity's layout to its fields, and clears them again. bind
 * finds each required view by id and casts it to the field's type. unbind sets the same three
 * fields to null so the activity stops holding the views.
 */
package com.teldavo.dajie.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

public class MsgCountActivity$$ViewBinder<T extends com.teldavo.dajie.activity.MsgCountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the failure message that ButterKnife gives when
    // the id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.fans_users_pull, "field 'pullToRefreshView'");
    target.pullToRefreshView = finder.castView(view, R.id.fans_users_pull, "field 'pullToRefreshView'");
    view = finder.findRequiredView(source, R.id.fans_users_list_empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.fans_users_list_empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.fans_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fans_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshView = null;
    target.emptyView = null;
    target.listView = null;
  }
}
