/*
 * Requests the current user's profile and the counts of friends, follows and fans from UserModel.
 * For a guest, each request is replaced by posting a UserInfoError event. Without a network,
 * loadUserInfo only records the failure in loadFaild.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.ITabMinePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

public class TabMinePresenter extends AmayaPresenter implements
		ITabMinePresenter {
	@Override
	public void onDestroy() {

	}

	/**
	 * 记录因无网络而未能加载用户信息
	 */
	private boolean loadFaild;

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	/**
	 * 加载用户信息
	 */
	@Override
	public void loadUserInfo() {
		if (UserUtil.isGuester()) {
            EventBus.getDefault().post(new AmayaEvent.UserInfoError(0,0,"youke yonghu"));
		}else if (NetUtil.isNetworkAvailable()) {
			UserModel.instance().loadUserInfo(true, 0);
		} else {
			loadFaild = true;
		}
	}


	@Override
	public void getNumsOfFriendsFollowsFans() {
		if(UserUtil.isGuester()){
            EventBus.getDefault().post(new AmayaEvent.UserInfoError(0,0,"youke yonghu"));
		}else if (NetUtil.isUserAndNetBothOk()) {
			UserModel.instance().getNumsOfFriendsFollowsFans();
		}
	}
}
