/*
 * Puts the invite-friends screen's pull-to-refresh container, empty view and list view into an
 * InviteFriendPresenter. Each required view is looked up by its id and cast to the type of its
 * field, and unbind sets the same three fields back to null. No listeners are attached here; the
 * presenter adds its own in onCreate, which needs these fields already bound.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

public class InviteFriendPresenter$$ViewBinder<T extends InviteFriendPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fans_users_pull, "field 'pullView'");
    target.pullView = finder.castView(view, R.id.fans_users_pull, "field 'pullView'");
    view = finder.findRequiredView(source, R.id.fans_users_list_empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.fans_users_list_empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.fans_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.fans_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.pullView = null;
    target.emptyView = null;
    target.listView = null;
  }
}
