/*
 * Forwards fan-list loads, follow changes and like-list loads to UserModel and HotsListModel; no
 * results are handled here.
 */
package com.teldavo.dajie.presenter.impl;

import android.view.View;

import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserFansListPresenter;

public class UserFansListPresenter extends AmayaPresenter implements IUserFansListPresenter {

    @Override
    public void getUserFansList(int state, int page, int pageSize) {

        // This is the same model call, with the same arguments, as the follows and friends
        // presenters make, so which list comes back rests on the state value passed.
        UserModel.instance().loadUserFriendsList(state, page, pageSize);

    }

    /**
     * 关注 和 取消 关注
     *
     * @param userId 相关用户ID
     * @param type   操作类型
     */
    @Override
    public void postFansFollew(int userId, int type, View view) {

        UserModel.instance().postFriendsFollow(userId, type, view, true);
    }

    @Override
    public void getFreshLikeUsers(int freshId, int page, int pageSize) {

        HotsListModel.instance().getFreshLikeUsers(freshId, page, pageSize);
    }
}
