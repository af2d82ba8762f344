/*
 * Connects TabMineFragment to its inflated layout for ButterKnife. bind looks up each required
 * view by id in source and casts it into one of the fragment's package-visible fields. It also
 * gives seven views a debouncing listener that forwards to the fragment's single onClick.
 * findRequiredView throws when an id is absent, and the quoted description names the field or
 * method in that error. unbind undoes only the field assignments.
 */
package com.teldavo.dajie.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.PolygonImageView;

/**
 * Generic over T so the same binder serves TabMineFragment and its subclasses; it sits in the
 * fragment's package so it can write those fields directly.
 */
public class TabMineFragment$$ViewBinder<T extends com.teldavo.dajie.fragments.TabMineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind, and every lookup is resolved against it,
   * so each id must exist in that layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_mine_header_img_layout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.tab_mine_header_img_layout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_tip, "field 'headerTipView'");
    target.headerTipView = finder.castView(view, R.id.tab_mine_header_tip, "field 'headerTipView'");
    // The head picture is both a field and a click target, so one lookup serves both the cast and
    // the listener, and the description names both for the error message.
    view = finder.findRequiredView(source, R.id.tab_mine_header_headpic, "field 'headerImgView' and method 'onClick'");
    target.headerImgView = finder.castView(view, R.id.tab_mine_header_headpic, "field 'headerImgView'");
    // DebouncingOnClickListener drops rapid repeat clicks before doClick, so a double tap opens
    // one screen; every listener passes the clicked view on so onClick can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_header_headname, "field 'headerNameView'");
    target.headerNameView = finder.castView(view, R.id.tab_mine_header_headname, "field 'headerNameView'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_age, "field 'headerAgeView'");
    target.headerAgeView = finder.castView(view, R.id.tab_mine_header_age, "field 'headerAgeView'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_info_friends, "field 'friendsnums'");
    target.friendsnums = finder.castView(view, R.id.tab_mine_header_info_friends, "field 'friendsnums'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_info_follows, "field 'followsnums'");
    target.followsnums = finder.castView(view, R.id.tab_mine_header_info_follows, "field 'followsnums'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_info_fensi, "field 'fansnums'");
    target.fansnums = finder.castView(view, R.id.tab_mine_header_info_fensi, "field 'fansnums'");
    view = finder.findRequiredView(source, R.id.tab_mine_address_text_province, "field 'addrTextProvince'");
    target.addrTextProvince = finder.castView(view, R.id.tab_mine_address_text_province, "field 'addrTextProvince'");
    view = finder.findRequiredView(source, R.id.tab_mine_header_idnum, "field 'idNumView'");
    target.idNumView = finder.castView(view, R.id.tab_mine_header_idnum, "field 'idNumView'");
    // From here on the views are click targets only and are not stored, which is why unbind leaves
    // them alone.
    view = finder.findRequiredView(source, R.id.tab_mine_dongtai, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_shezhi, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_header_friends, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_header_follow, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_header_fans, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the ten bound fields so the fragment keeps no views; the click listeners stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.headerLayout = null;
    target.headerTipView = null;
    target.headerImgView = null;
    target.headerNameView = null;
    target.headerAgeView = null;
    target.friendsnums = null;
    target.followsnums = null;
    target.fansnums = null;
    target.addrTextProvince = null;
    target.idNumView = null;
  }
}
