/*
 * Binds the views of UserInfoActivity's layout to its fields and routes their taps to its click
 * handler. bind looks up each required view by resource id in the source, casts it to the field's
 * declared type and stores it on the target. Seven of those views also get a
 * DebouncingOnClickListener that forwards to target.onClick, so a single switch in the activity
 * handles every tap. unbind later clears the same fields. bind must run after the content view is
 * set, because a view that cannot be found stops binding with an error.
 */
package com.teldavo.dajie.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PolygonImageView;

/**
 * Generic in T, so the binder also serves subclasses of UserInfoActivity. It writes the fields
 * directly, so they must stay visible to this package and keep the types the casts expect.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * With ButterKnife.bind(this) in onCreate, source is the activity itself. The quoted
   * descriptions only name the field or method in the error raised when a view is missing or has
   * the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. After each cast it still holds the uncast View, and
    // that is the object the click listener is attached to.
    View view;
    view = finder.findRequiredView(source, R.id.user_info_num, "field 'numView'");
    target.numView = finder.castView(view, R.id.user_info_num, "field 'numView'");
    view = finder.findRequiredView(source, R.id.user_info_address, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.user_info_address, "field 'addressView'");
    view = finder.findRequiredView(source, R.id.user_info_signature, "field 'signatureView'");
    target.signatureView = finder.castView(view, R.id.user_info_signature, "field 'signatureView'");
    view = finder.findRequiredView(source, R.id.user_info_emotional, "field 'emotionalView'");
    target.emotionalView = finder.castView(view, R.id.user_info_emotional, "field 'emotionalView'");
    view = finder.findRequiredView(source, R.id.user_info_tag, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.user_info_tag, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.user_info_relationship, "field 'relationshipView'");
    target.relationshipView = finder.castView(view, R.id.user_info_relationship, "field 'relationshipView'");
    view = finder.findRequiredView(source, R.id.user_info_relationship_title, "field 'titleShipView'");
    target.titleShipView = finder.castView(view, R.id.user_info_relationship_title, "field 'titleShipView'");
    view = finder.findRequiredView(source, R.id.polygon_header_bg, "field 'bgImg'");
    target.bgImg = finder.castView(view, R.id.polygon_header_bg, "field 'bgImg'");
    // The description names both the field and onClick because this view serves both. A missing
    // view therefore fails once, with the combined message.
    view = finder.findRequiredView(source, R.id.polygon_header_headpic, "field 'titleImage' and method 'onClick'");
    target.titleImage = finder.castView(view, R.id.polygon_header_headpic, "field 'titleImage'");
    // The debouncing listener ignores further clicks until its posted re-enable runs on the main
    // thread. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.polygon_header_name, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.polygon_header_name, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.polygon_header_back, "field 'backImg' and method 'onClick'");
    target.backImg = finder.castView(view, R.id.polygon_header_back, "field 'backImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_hi_text, "field 'hiTextView'");
    target.hiTextView = finder.castView(view, R.id.user_info_hi_text, "field 'hiTextView'");
    view = finder.findRequiredView(source, R.id.user_info_hi_icon, "field 'hiImageView'");
    target.hiImageView = finder.castView(view, R.id.user_info_hi_icon, "field 'hiImageView'");
    view = finder.findRequiredView(source, R.id.user_info_add_text, "field 'addTextView'");
    target.addTextView = finder.castView(view, R.id.user_info_add_text, "field 'addTextView'");
    view = finder.findRequiredView(source, R.id.user_info_add_icon, "field 'addImageView'");
    target.addImageView = finder.castView(view, R.id.user_info_add_icon, "field 'addImageView'");
    view = finder.findRequiredView(source, R.id.user_info_bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.user_info_bottom_layout, "field 'bottomLayout'");
    // bottomLine is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.user_info_bottom_line, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.user_info_bottom_layout_sayhi, "field 'hiLayout' and method 'onClick'");
    target.hiLayout = finder.castView(view, R.id.user_info_bottom_layout_sayhi, "field 'hiLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_bottom_layout_addfollow, "field 'addLayout' and method 'onClick'");
    target.addLayout = finder.castView(view, R.id.user_info_bottom_layout_addfollow, "field 'addLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.polygon_header_more, "field 'moreImgView' and method 'onClick'");
    target.moreImgView = finder.castView(view, R.id.polygon_header_more, "field 'moreImgView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_scrollview, "field 'parentScrollView'");
    target.parentScrollView = finder.castView(view, R.id.user_info_scrollview, "field 'parentScrollView'");
    view = finder.findRequiredView(source, R.id.user_info_empty, "field 'empty' and method 'onClick'");
    target.empty = finder.castView(view, R.id.user_info_empty, "field 'empty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.uinfo_history_text, "field 'freshNumTextView'");
    target.freshNumTextView = finder.castView(view, R.id.uinfo_history_text, "field 'freshNumTextView'");
    view = finder.findRequiredView(source, R.id.uinfo_history_desc, "field 'freshDescTextView'");
    target.freshDescTextView = finder.castView(view, R.id.uinfo_history_desc, "field 'freshDescTextView'");
    view = finder.findRequiredView(source, R.id.uinfo_history_img, "field 'freshImageView'");
    target.freshImageView = finder.castView(view, R.id.uinfo_history_img, "field 'freshImageView'");
    view = finder.findRequiredView(source, R.id.user_info_address_title, "field 'titleAddrView'");
    target.titleAddrView = finder.castView(view, R.id.user_info_address_title, "field 'titleAddrView'");
    view = finder.findRequiredView(source, R.id.user_info_num_title, "field 'numTitleView'");
    target.numTitleView = finder.castView(view, R.id.user_info_num_title, "field 'numTitleView'");
    view = finder.findRequiredView(source, R.id.user_info_intresting_grid, "field 'intrestingGridView'");
    target.intrestingGridView = finder.castView(view, R.id.user_info_intresting_grid, "field 'intrestingGridView'");
    view = finder.findRequiredView(source, R.id.polygon_header_age, "field 'ageView'");
    target.ageView = finder.castView(view, R.id.polygon_header_age, "field 'ageView'");
    // user_info_history has no field. It is looked up only to attach the click listener, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.user_info_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null every field that bind assigned, 29 in all, so the activity no longer references
   * its views. The click listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.numView = null;
    target.addressView = null;
    target.signatureView = null;
    target.emotionalView = null;
    target.tagView = null;
    target.relationshipView = null;
    target.titleShipView = null;
    target.bgImg = null;
    target.titleImage = null;
    target.titleName = null;
    target.backImg = null;
    target.hiTextView = null;
    target.hiImageView = null;
    target.addTextView = null;
    target.addImageView = null;
    target.bottomLayout = null;
    target.bottomLine = null;
    target.hiLayout = null;
    target.addLayout = null;
    target.moreImgView = null;
    target.parentScrollView = null;
    target.empty = null;
    target.freshNumTextView = null;
    target.freshDescTextView = null;
    target.freshImageView = null;
    target.titleAddrView = null;
    target.numTitleView = null;
    target.intrestingGridView = null;
    target.ageView = null;
  }
}
