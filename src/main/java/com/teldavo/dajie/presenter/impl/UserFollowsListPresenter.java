/*
 * Passes a follow-list request straight to UserModel.loadUserFriendsList, the call the fans and
 * friends presenters also use.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserFollowsListPresenter;

public class UserFollowsListPresenter extends AmayaPresenter implements IUserFollowsListPresenter {

    @Override
    public void getUserFollowList(int state, int page, int pageSize) {

        UserModel.instance().loadUserFriendsList(state, page, pageSize);
    }



}
