/*
 * Passes a friend-list request straight to UserModel.loadUserFriendsList, with state, page and
 * page size unchanged.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserFriendsListPresenter;

public class UserFriendsListPresenter extends AmayaPresenter implements IUserFriendsListPresenter {

    @Override
    public void getUserFriendsList(int state, int page, int pageSize) {

        UserModel.instance().loadUserFriendsList(state, page, pageSize);
    }


}
