package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserFollowsListPresenter;

public class UserFollowsListPresenter extends AmayaPresenter implements IUserFollowsListPresenter {

    @Override
    public void getUserFollowList(int userId, int localpage, int pageSize) {

        UserModel.instance().loadUserFriendsList(userId, localpage, pageSize);
    }



}
