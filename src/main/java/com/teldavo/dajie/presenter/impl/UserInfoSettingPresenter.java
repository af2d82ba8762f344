/*
 * Posts one of three tag string arrays on the default EventBus, chosen by tagId 1, 2 or 3; any
 * other id posts nothing.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IUserInfoSettingPresenter;

import de.greenrobot.event.EventBus;

public class UserInfoSettingPresenter extends AmayaPresenter implements IUserInfoSettingPresenter {

    @Override
    public void getTags(int tagId) {

        switch (tagId) {
            case 1:
                // Subscribers receive a bare String[], so the tagId itself does not travel with
                // the event.
                EventBus.getDefault().post(mActivity.getResources().getStringArray(R.array.bingo_tag));
                break;

            case 2:
                EventBus.getDefault().post(mActivity.getResources().getStringArray(R.array.personality_tag));
                break;

            case 3:
                EventBus.getDefault().post(mActivity.getResources().getStringArray(R.array.intersting_tags));
                break;
        }
    }
}
