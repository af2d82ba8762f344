/*
 * Serves the user profile screen by handing profile, greeting, follow, unfollow and newest-post
 * requests to UserModel, and finishes the activity when the back icon is tapped. It keeps no state
 * of its own.
 */
package com.teldavo.dajie.presenter.impl;

import android.util.Log;
import android.view.View;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserInfoPresenter;

public class UserInfoPresenter extends AmayaPresenter implements IUserInfoPresenter, View.OnClickListener {

    /**
     * The activity argument is not stored; onClick works through the inherited mActivity.
     */
    public UserInfoPresenter(UserInfoActivity userInfoActivity) {

    }

    @Override
    public void onClick(View v) {
        Log.e("amaya", "onClick()...v=" + v);
        // Only the back icon is handled; clicks on any other view are logged and ignored.
        switch (v.getId()) {
            case R.id.base_back_icon_id:
                mActivity.finish();
                break;
        }
    }

    @Override
    public void loadUserInfo(int userId) {
        UserModel.instance().loadUserInfo(false, userId);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 打招呼
     */

    @Override
    public void sayHi(int userId, int teldavoId) {

        UserModel.instance().sayHi(userId, teldavoId);
    }

    @Override
    public void followUser(int userId, int type) {

        // Unlike the fans presenter, this call passes no view and false to the model.
        UserModel.instance().postFriendsFollow(userId, type, null, false);

    }

    @Override
    public void deleteFollow(int userId, View view, boolean isDel, boolean isFromFriend) {

        UserModel.instance().delFriend(userId, view, isDel, isFromFriend);

    }

    @Override
    public void loadNewestFresh(int userId) {

        UserModel.instance().loadNewestFresh(userId);

    }
}
