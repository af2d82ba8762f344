/*
 * Puts the current-location screen's views into a CurrentLocPrenter. bind looks up each required
 * view in the source by its resource id, casts it to the type of the target's field and stores it
 * there. unbind sets the same eight fields back to null. The detail text and the province text
 * also get click listeners that pass each click to target.onClick, so both clicks end up in one
 * switch in the presenter. The quoted strings name the field or method a view is for, and they
 * appear in the error raised when a required view is missing.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.picker.CityPicker;

public class CurrentLocPrenter$$ViewBinder<T extends CurrentLocPrenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cloct_citys_layout, "field 'layoutCitys'");
    target.layoutCitys = finder.castView(view, R.id.cloct_citys_layout, "field 'layoutCitys'");
    view = finder.findRequiredView(source, R.id.cloct_citys_province, "field 'pickerPovinces'");
    target.pickerPovinces = finder.castView(view, R.id.cloct_citys_province, "field 'pickerPovinces'");
    view = finder.findRequiredView(source, R.id.cloct_citys_city, "field 'pickerCity'");
    target.pickerCity = finder.castView(view, R.id.cloct_citys_city, "field 'pickerCity'");
    view = finder.findRequiredView(source, R.id.cloct_citys_town, "field 'pickerTowns'");
    target.pickerTowns = finder.castView(view, R.id.cloct_citys_town, "field 'pickerTowns'");
    view = finder.findRequiredView(source, R.id.cloct_citys_village, "field 'pickerVillages'");
    target.pickerVillages = finder.castView(view, R.id.cloct_citys_village, "field 'pickerVillages'");
    view = finder.findRequiredView(source, R.id.cloc_detail_text, "field 'detailView' and method 'onClick'");
    target.detailView = finder.castView(view, R.id.cloc_detail_text, "field 'detailView'");
    // A DebouncingOnClickListener drops a click that follows too quickly after one it has just
    // handled, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cloct_province_text, "field 'provinceView' and method 'onClick'");
    target.provinceView = finder.castView(view, R.id.cloct_province_text, "field 'provinceView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cloc_detail_tip, "field 'tipProvinceView'");
    target.tipProvinceView = finder.castView(view, R.id.cloc_detail_tip, "field 'tipProvinceView'");
  }

  /**
   * Only the target's references are cleared here; the click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.layoutCitys = null;
    target.pickerPovinces = null;
    target.pickerCity = null;
    target.pickerTowns = null;
    target.pickerVillages = null;
    target.detailView = null;
    target.provinceView = null;
    target.tipProvinceView = null;
  }
}
