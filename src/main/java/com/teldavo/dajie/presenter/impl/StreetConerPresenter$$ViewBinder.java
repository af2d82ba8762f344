package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PagerSlidingTabStrip;
import com.teldavo.dajie.view.PullToRefreshView;

public class StreetConerPresenter$$ViewBinder<T extends StreetConerPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails binding if a layout lacks any of these ids. The description string
    // names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.meishi_show_tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) finder.castView(view, R.id.meishi_show_tabs, "field 'tabs'");
    view = (View) finder.findRequiredView(source, R.id.meishi_show_list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.meishi_show_list, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.meishi_show_pull, "field 'pullView'");
    target.pullView = (PullToRefreshView) finder.castView(view, R.id.meishi_show_pull, "field 'pullView'");
    view = (View) finder.findRequiredView(source, R.id.meishi_show_empty, "field 'emptyView'");
    target.emptyView = (AmayaEmptyView) finder.castView(view, R.id.meishi_show_empty, "field 'emptyView'");
  }

  /**
   * Clears the view references so the presenter holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tabs = null;
    target.listView = null;
    target.pullView = null;
    target.emptyView = null;
  }
}
