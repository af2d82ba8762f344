/*
 * Fills the ten view fields of RestaurantActivity by resource id through ButterKnife's Finder, and
 * sets them back to null on unbind. Each findRequiredView looks up the view in source and throws
 * if the id is absent. castView then converts the view to the field's type, and the quoted string
 * names the field in error messages.
 */
package com.teldavo.dajie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.PolygonImageView;

public class RestaurantActivity$$ViewBinder<T extends RestaurantActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * bind must run after the target's layout is set, since every lookup is required and a missing
   * id fails the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.restaurant_addr, "field 'addrView'");
    target.addrView = finder.castView(view, R.id.restaurant_addr, "field 'addrView'");
    view = finder.findRequiredView(source, R.id.restaurant_category, "field 'categoryView'");
    target.categoryView = finder.castView(view, R.id.restaurant_category, "field 'categoryView'");
    view = finder.findRequiredView(source, R.id.restaurant_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.restaurant_phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.restaurant_time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.restaurant_time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.restaurant_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.restaurant_content, "field 'contentView'");
    // The view at this id must really be a PolygonImageView, or castView fails for the field
    // topImgView.
    view = finder.findRequiredView(source, R.id.polygon_header_headpic, "field 'topImgView'");
    target.topImgView = finder.castView(view, R.id.polygon_header_headpic, "field 'topImgView'");
    view = finder.findRequiredView(source, R.id.polygon_header_name, "field 'nameTopView'");
    target.nameTopView = finder.castView(view, R.id.polygon_header_name, "field 'nameTopView'");
    view = finder.findRequiredView(source, R.id.polygon_header_back, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.polygon_header_back, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.restaurant_phone_icon, "field 'phoneIconView'");
    target.phoneIconView = finder.castView(view, R.id.restaurant_phone_icon, "field 'phoneIconView'");
    view = finder.findRequiredView(source, R.id.polygon_header_age, "field 'ageView'");
    target.ageView = finder.castView(view, R.id.polygon_header_age, "field 'ageView'");
  }

  /**
   * After unbind the activity no longer holds these views. Any later use of the fields would hit a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.addrView = null;
    target.categoryView = null;
    target.phoneView = null;
    target.timeView = null;
    target.contentView = null;
    target.topImgView = null;
    target.nameTopView = null;
    target.backBtn = null;
    target.phoneIconView = null;
    target.ageView = null;
  }
}
