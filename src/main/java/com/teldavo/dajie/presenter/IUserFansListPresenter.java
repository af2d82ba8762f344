package com.teldavo.dajie.presenter;

import android.view.View;

/**
 * The presenter of a list of fans (or of a post's likers).
 */
public interface IUserFansListPresenter extends IAmayaPresenter {

    void getUserFansList(int state, int page, int size);

    void getFreshLikeUsers(int freshId, int page, int size);

    /** Follows back a fan; view is the tapped button. */
    void postFansFollew(int userId, int state, View view);
}
