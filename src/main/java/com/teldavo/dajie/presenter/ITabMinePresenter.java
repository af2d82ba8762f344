package com.teldavo.dajie.presenter;

/**
 * The presenter of the signed-in user's tab.
 */
public interface ITabMinePresenter extends IAmayaPresenter {

    void loadUserInfo();

    /** Loads the friend, follow and fan counters. */
    void getNumsOfFriendsFollowsFans();
}
