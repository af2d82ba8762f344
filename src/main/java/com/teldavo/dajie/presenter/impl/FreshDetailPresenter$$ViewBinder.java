/*
 * Binds five view fields of the presenter from a source view through ButterKnife's finder, and
 * routes clicks on the send view to the presenter's onClickBtn. unbind clears the same five fields
 * so the presenter stops holding those views.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavo.dajie.R;

public class FreshDetailPresenter$$ViewBinder<T extends FreshDetailPresenter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every one of
    // these views must exist in the source layout.
    view = finder.findRequiredView(source, R.id.item_fresh_comment_send, "field 'commentSend' and method 'onClickBtn'");
    target.commentSend = finder.castView(view, R.id.item_fresh_comment_send, "field 'commentSend'");
    // The listener goes on the send view found just above. ButterKnife's debouncing listener drops
    // clicks that arrive while an earlier one is still being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_fresh_comment_text, "field 'replyText'");
    target.replyText = finder.castView(view, R.id.item_fresh_comment_text, "field 'replyText'");
    view = finder.findRequiredView(source, R.id.fresh_detail_comment_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.fresh_detail_comment_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.item_fresh_header_img, "field 'headerImg'");
    target.headerImg = finder.castView(view, R.id.item_fresh_header_img, "field 'headerImg'");
    view = finder.findRequiredView(source, R.id.fresh_detail_comment_header, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.fresh_detail_comment_header, "field 'headerLayout'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The click listener set in bind stays attached to the send
    // view.
    target.commentSend = null;
    target.replyText = null;
    target.listView = null;
    target.headerImg = null;
    target.headerLayout = null;
  }
}
