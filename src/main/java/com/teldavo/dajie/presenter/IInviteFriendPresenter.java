package com.teldavo.dajie.presenter;

/**
 * The presenter of the invite screen: phone contacts and the users among them.
 */
public interface IInviteFriendPresenter extends IAmayaPresenter {

    void getMyContacts();

    void getAllFriends();
}
