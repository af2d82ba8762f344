/*
 * Binds CouponAdapter.ViewHolder through ButterKnife: bind looks up each required view by id and
 * casts it into the matching holder field, and unbind clears the same nine fields.
 */
package com.teldavo.dajie.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;

public class CouponAdapter$ViewHolder$$ViewBinder<T extends CouponAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from source; the quoted text names the field for
   * that error. castView converts each view to its field's type, for example CountingView for
   * timeView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_coupon_img, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.item_coupon_img, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.item_coupon_state, "field 'stateView'");
    target.stateView = finder.castView(view, R.id.item_coupon_state, "field 'stateView'");
    view = finder.findRequiredView(source, R.id.item_coupon_time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.item_coupon_time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.item_coupon_join, "field 'joinView'");
    target.joinView = finder.castView(view, R.id.item_coupon_join, "field 'joinView'");
    view = finder.findRequiredView(source, R.id.item_coupon_price_new, "field 'priceNewView'");
    target.priceNewView = finder.castView(view, R.id.item_coupon_price_new, "field 'priceNewView'");
    view = finder.findRequiredView(source, R.id.item_coupon_price_old, "field 'priceOldView'");
    target.priceOldView = finder.castView(view, R.id.item_coupon_price_old, "field 'priceOldView'");
    view = finder.findRequiredView(source, R.id.item_coupon_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.item_coupon_name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.item_coupon_address, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.item_coupon_address, "field 'addressView'");
    view = finder.findRequiredView(source, R.id.item_coupon_joinmember, "field 'joinmenberView'");
    target.joinmenberView = finder.castView(view, R.id.item_coupon_joinmember, "field 'joinmenberView'");
  }

  /**
   * Drops every view reference taken in bind so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.imgView = null;
    target.stateView = null;
    target.timeView = null;
    target.joinView = null;
    target.priceNewView = null;
    target.priceOldView = null;
    target.nameView = null;
    target.addressView = null;
    target.joinmenberView = null;
  }
}
