/*
 * Shows the add-friend screen: onCreate inflates the layout, has the presenter from
 * setIAmayaPresenter load the device contacts and all friends, then shows the back icon and title.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IInviteFriendPresenter;
import com.teldavo.dajie.presenter.impl.InviteFriendPresenter;

public class InviteFriendActivity extends BaseActivity<IInviteFriendPresenter> {

    @Override
    protected IInviteFriendPresenter setIAmayaPresenter() {
        return new InviteFriendPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        amayaPresenter.getMyContacts();
        amayaPresenter.getAllFriends();
        showBackIcon();
        setTitle(R.string.add_friend);
    }
}
