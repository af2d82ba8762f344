/*
 * Wires the profile presenter to its layout. `bind` looks up each view by id in `source` through
 * the ButterKnife Finder, casts it to the declared field type and stores it on the target. It also
 * attaches click listeners that all forward to the one `target.onClick`, which then tells the
 * views apart by id. Thirteen fields are set and eleven views get a listener, and `ageOkBtn` is
 * both a field and a listener. The target's fields stay null until `bind` has run, and `unbind`
 * sets them back to null afterwards.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.picker.StringPicker;

public class ProfilePresenter$$ViewBinder<T extends ProfilePresenter> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local `view` is reused for every lookup. Each pair of lines finds the view, then casts
   * and assigns it. The quoted text names the field or method that needed the view, so a failed
   * lookup or cast reports which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id here is required, so a layout without one of them makes `findRequiredView` throw
    // rather than leave the field null.
    view = finder.findRequiredView(source, R.id.profile_pick_years_layout, "field 'layoutYears'");
    target.layoutYears = finder.castView(view, R.id.profile_pick_years_layout, "field 'layoutYears'");
    view = finder.findRequiredView(source, R.id.profile_pick_sex_layout, "field 'layoutSex'");
    target.layoutSex = finder.castView(view, R.id.profile_pick_sex_layout, "field 'layoutSex'");
    view = finder.findRequiredView(source, R.id.profile_citys_years, "field 'pickerYears'");
    target.pickerYears = finder.castView(view, R.id.profile_citys_years, "field 'pickerYears'");
    view = finder.findRequiredView(source, R.id.profile_citys_months, "field 'pickerMonths'");
    target.pickerMonths = finder.castView(view, R.id.profile_citys_months, "field 'pickerMonths'");
    view = finder.findRequiredView(source, R.id.profile_citys_days, "field 'pickerDays'");
    target.pickerDays = finder.castView(view, R.id.profile_citys_days, "field 'pickerDays'");
    view = finder.findRequiredView(source, R.id.profile_sex_picker, "field 'sexPicker'");
    target.sexPicker = finder.castView(view, R.id.profile_sex_picker, "field 'sexPicker'");
    view = finder.findRequiredView(source, R.id.profile_age_text, "field 'ageView'");
    target.ageView = finder.castView(view, R.id.profile_age_text, "field 'ageView'");
    view = finder.findRequiredView(source, R.id.profile_name_text, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.profile_name_text, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.profile_sign_text, "field 'signView'");
    target.signView = finder.castView(view, R.id.profile_sign_text, "field 'signView'");
    view = finder.findRequiredView(source, R.id.profile_sex_text, "field 'sexView'");
    target.sexView = finder.castView(view, R.id.profile_sex_text, "field 'sexView'");
    // `profile_pick_years_layout_ok` is looked up once and used both as the `ageOkBtn` field and
    // as a click source, which is why its description names both.
    view = finder.findRequiredView(source, R.id.profile_pick_years_layout_ok, "field 'ageOkBtn' and method 'onClick'");
    target.ageOkBtn = finder.castView(view, R.id.profile_pick_years_layout_ok, "field 'ageOkBtn'");
    // `DebouncingOnClickListener` ignores a click that comes right after another one, so a fast
    // double tap reaches `onClick` once. The clicked view is passed through so `onClick` can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_affective_text, "field 'emotionView'");
    target.emotionView = finder.castView(view, R.id.profile_affective_text, "field 'emotionView'");
    view = finder.findRequiredView(source, R.id.polygon_header_name, "field 'headerNameView'");
    target.headerNameView = finder.castView(view, R.id.polygon_header_name, "field 'headerNameView'");
    // From here on the views only forward clicks. None of them is kept as a field, so `unbind` has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.profile_age_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_name_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_sign_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_affective_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_intresting_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_tag_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_sex_text_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_pick_sex_layout_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_pick_sex_layout_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_pick_years_layout_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the thirteen fields assigned in `bind`; the listeners attached in `bind` stay on
   * their views.
   */
  @Override public void unbind(T target) {
    target.layoutYears = null;
    target.layoutSex = null;
    target.pickerYears = null;
    target.pickerMonths = null;
    target.pickerDays = null;
    target.sexPicker = null;
    target.ageView = null;
    target.nameView = null;
    target.signView = null;
    target.sexView = null;
    target.ageOkBtn = null;
    target.emotionView = null;
    target.headerNameView = null;
  }
}
