package com.teldavo.dajie.presenter;

/**
 * The presenter of the list of users one follows.
 */
public interface IUserFollowsListPresenter extends IAmayaPresenter {

    void getUserFollowList(int state, int page, int size);
}
