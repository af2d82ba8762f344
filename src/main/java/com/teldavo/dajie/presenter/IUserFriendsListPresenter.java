package com.teldavo.dajie.presenter;

/**
 * The presenter of the friend list.
 */
public interface IUserFriendsListPresenter extends IAmayaPresenter {

    void getUserFriendsList(int state, int page, int size);
}
