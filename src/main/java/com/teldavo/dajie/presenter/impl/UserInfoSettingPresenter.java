package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IUserInfoSettingPresenter;

import de.greenrobot.event.EventBus;

public class UserInfoSettingPresenter extends AmayaPresenter implements IUserInfoSettingPresenter {

    @Override
    public void getTags(int tagId) {

        // Each tagId (1, 2 or 3) posts its tag array as a String[] event. Any other id posts
        // nothing.
        switch (tagId) {
            case 1:
                String[] iconicTag = mActivity.getResources().getStringArray(
                        R.array.bingo_tag);
                EventBus.getDefault().post(iconicTag);
                break;

            case 2:
                String[] rexingTag = mActivity.getResources().getStringArray(
                        R.array.personality_tag);
                EventBus.getDefault().post(rexingTag);
                break;

            case 3:
                String[] interestTag = mActivity.getResources().getStringArray(
                        R.array.intersting_tags);
                EventBus.getDefault().post(interestTag);
                break;
        }
    }
}
