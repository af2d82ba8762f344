package com.teldavo.dajie.presenter;

import android.view.View;

/**
 * The presenter of another user's profile.
 */
public interface IUserInfoPresenter extends IAmayaPresenter {

    void loadUserInfo(int userId);

    /** Loads the user's newest post. */
    void loadNewestFresh(int userId);

    void sayHi(int userId, int teldavoId);

    void followUser(int userId, int type);

    /** Unfollows the user (or deletes the friend). */
    void deleteFollow(int userId, View view, boolean isDel, boolean isFromFriend);
}
