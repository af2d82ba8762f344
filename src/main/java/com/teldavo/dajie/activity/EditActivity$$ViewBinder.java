/*
 * Connects EditActivity's five view fields to its layout: bind looks up each view by id through
 * ButterKnife's Finder and casts it to the field's type, and unbind sets the same fields back to
 * null so the activity stops holding those views. EditActivity binds right after setContentView,
 * so every id must already be in the inflated layout.
 */
package com.teldavo.dajie.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;

public class EditActivity$$ViewBinder<T extends EditActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView does not accept a missing id; the quoted field description names the
        // field in the error ButterKnife raises for one.
        view = finder.findRequiredView(source, R.id.edit_pic_gridview, "field 'editgridview'");
        target.editgridview = finder.castView(view, R.id.edit_pic_gridview, "field 'editgridview'");
        view = finder.findRequiredView(source, R.id.edit_content_textview, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.edit_content_textview, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.edit_gps_view, "field 'locationView'");
        target.locationView = finder.castView(view, R.id.edit_gps_view, "field 'locationView'");
        view = finder.findRequiredView(source, R.id.edit_gps_view_text, "field 'locationTextView'");
        target.locationTextView = finder.castView(view, R.id.edit_gps_view_text, "field 'locationTextView'");
        view = finder.findRequiredView(source, R.id.edit_gps_view_toggle, "field 'toggleButton'");
        target.toggleButton = finder.castView(view, R.id.edit_gps_view_toggle, "field 'toggleButton'");
    }

    @Override public void unbind(T target) {
        target.editgridview = null;
        target.contentView = null;
        target.locationView = null;
        target.locationTextView = null;
        target.toggleButton = null;
    }
}
