/*
 * Gives presenters a narrow handle on one AmayaTitleLayout and passes every title, side-view,
 * icon, listener and background call straight through to it. Only hiding and showing the bar add
 * logic: both first check the layout's visibility, so an animation runs only when the bar actually
 * changes state.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;
import android.widget.LinearLayout;

import com.teldavo.dajie.presenter.ITitlePresenter;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.view.AmayaTitleLayout;

public class TitlePresenter implements ITitlePresenter{

	private AmayaTitleLayout titleLayout;
	
	/**
	 * The layout must not be null, since every method dereferences it without a check.
	 */
	public TitlePresenter(AmayaTitleLayout titleLayout){
		this.titleLayout = titleLayout;
	}

	@Override
	public void setTitle(int resId) {
		titleLayout.setTitle(resId);
	}

	@Override
	public void setTitle(String title) {
		titleLayout.setTitle(title);
	}
	
	@Override
	public void addCenterView(View view, boolean isTitle) {
		titleLayout.addCenterView(view, isTitle);
	}

	@Override
	public void addLeftView(View view) {
		titleLayout.addLeftView(view);
	}

	@Override
	public void addRightView(View view) {
		titleLayout.addRightView(view);
	}

	@Override
	public void addRightView(View view, LinearLayout.LayoutParams lp) {
		titleLayout.addRightView(view, lp);
	}

	@Override
	public void showRightVisible(boolean show) {
		titleLayout.showRightVisible(show);
	}

	@Override
	public void showBackIcon() {
		titleLayout.showBackIcon();
	}

	@Override
	public void hideBackIcon() {
		titleLayout.hideBackIcon();
	}

	@Override
	public void addTitleClickListener(View.OnClickListener l) {
		titleLayout.addTitleClickListener(l);
	}

	@Override
	public void setBgColor(int color) {
		titleLayout.setBgColor(color);
	}

	@Override
	public void setBgResource(int resId) {
		titleLayout.setBgResource(resId);
	}

	@Override
	public void hideTitleBar() {
		// A bar that is already GONE is left as it is, so repeated calls start no animation.
		if(titleLayout.getVisibility() != View.GONE) {
			AnimUtil.hideView(titleLayout, 1, 0, true, null);
		}
	}

	@Override
	public void showTitleBar() {
		// Any state other than VISIBLE, INVISIBLE included, starts the show animation.
		if(titleLayout.getVisibility() != View.VISIBLE) {
			AnimUtil.showView(titleLayout, 1, 0, null);
		}
	}

}
