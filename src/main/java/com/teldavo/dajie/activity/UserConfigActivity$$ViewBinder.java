/*
 * Binds the views of UserConfigActivity's layout to its fields and sends its clicks to its
 * onClick. bind looks up each id in the source view tree, casts the view to the field's type and
 * stores it on the target. Five views (hometown, age, image and the two gender buttons) get a
 * DebouncingOnClickListener that forwards to target.onClick. unbind sets the fourteen view fields
 * back to null, but the click listeners set in bind stay on their views.
 */
package com.teldavo.dajie.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.picker.CityPicker;
import com.teldavo.dajie.view.picker.StringPicker;

/**
 * init views
 */
public class UserConfigActivity$$ViewBinder<T extends UserConfigActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated layout. Every lookup is required, so an id missing from the layout
   * fails here with the quoted field description in the error, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reused for each lookup, because every id is handled completely before the
    // next one.
    View view;
    // findRequiredView finds the raw View, then castView gives it the field's declared type.
    view = finder.findRequiredView(source, R.id.citys_years, "field 'pickerYears'");
    target.pickerYears = finder.castView(view, R.id.citys_years, "field 'pickerYears'");
    view = finder.findRequiredView(source, R.id.citys_months, "field 'pickerMonths'");
    target.pickerMonths = finder.castView(view, R.id.citys_months, "field 'pickerMonths'");
    view = finder.findRequiredView(source, R.id.citys_days, "field 'pickerDays'");
    target.pickerDays = finder.castView(view, R.id.citys_days, "field 'pickerDays'");
    view = finder.findRequiredView(source, R.id.citys_province, "field 'pickerPovinces'");
    target.pickerPovinces = finder.castView(view, R.id.citys_province, "field 'pickerPovinces'");
    view = finder.findRequiredView(source, R.id.citys_town, "field 'pickerTowns'");
    target.pickerTowns = finder.castView(view, R.id.citys_town, "field 'pickerTowns'");
    view = finder.findRequiredView(source, R.id.citys_village, "field 'pickerVillages'");
    target.pickerVillages = finder.castView(view, R.id.citys_village, "field 'pickerVillages'");
    view = finder.findRequiredView(source, R.id.user_config_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.user_config_name, "field 'nameView'");
    // The hometown view is looked up once and serves both as the homeView field and as a click
    // source, so its description names both uses.
    view = finder.findRequiredView(source, R.id.user_config_hometown, "field 'homeView' and method 'onClick'");
    target.homeView = finder.castView(view, R.id.user_config_hometown, "field 'homeView'");
    // The debouncing listener ignores a click that arrives right after another debounced click, so
    // a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_config_age, "field 'ageView' and method 'onClick'");
    target.ageView = finder.castView(view, R.id.user_config_age, "field 'ageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pick_years_layout, "field 'layoutYears'");
    target.layoutYears = finder.castView(view, R.id.pick_years_layout, "field 'layoutYears'");
    view = finder.findRequiredView(source, R.id.pick_citys_layout, "field 'layoutCitys'");
    target.layoutCitys = finder.castView(view, R.id.pick_citys_layout, "field 'layoutCitys'");
    view = finder.findRequiredView(source, R.id.user_config_gender_layout, "field 'genderLayout'");
    target.genderLayout = finder.castView(view, R.id.user_config_gender_layout, "field 'genderLayout'");
    view = finder.findRequiredView(source, R.id.pick_pop_text, "field 'popText'");
    target.popText = finder.castView(view, R.id.pick_pop_text, "field 'popText'");
    view = finder.findRequiredView(source, R.id.pick_layout_parent, "field 'pickParentLayout'");
    target.pickParentLayout = finder.castView(view, R.id.pick_layout_parent, "field 'pickParentLayout'");
    // The image and the two gender buttons have no field on the target and are only wired to
    // onClick.
    view = finder.findRequiredView(source, R.id.user_config_img, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_config_gender_man, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_config_gender_women, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the fields so the target no longer refers to the views. Calling it does not detach the
   * listeners.
   */
  @Override public void unbind(T target) {
    target.pickerYears = null;
    target.pickerMonths = null;
    target.pickerDays = null;
    target.pickerPovinces = null;
    target.pickerTowns = null;
    target.pickerVillages = null;
    target.nameView = null;
    target.homeView = null;
    target.ageView = null;
    target.layoutYears = null;
    target.layoutCitys = null;
    target.genderLayout = null;
    target.popText = null;
    target.pickParentLayout = null;
  }
}
