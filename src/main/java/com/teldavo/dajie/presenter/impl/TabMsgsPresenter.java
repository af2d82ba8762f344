/*
 * On creation, asks MessageModel for the notification count, passing null. Its destroy and
 * hidden-change hooks do nothing.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;

import com.teldavo.dajie.model.MessageModel;
import com.teldavo.dajie.presenter.ITabMsgsPresenter;
import com.teldavo.dajie.util.AmayaLog;

public class TabMsgsPresenter extends AmayaPresenter implements ITabMsgsPresenter{


	@Override
	public void onDestroy() {

	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		AmayaLog.e(TabMsgsPresenter.class.getSimpleName(),"onCreate()..."+activity);
		//检测消息是否有更新
		MessageModel.instance().getNotificationCount(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}
}
