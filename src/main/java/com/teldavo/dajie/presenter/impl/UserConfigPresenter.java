/*
 * Drives the user settings screen: it sets the screen title, fills the name and avatar from given
 * values, and forwards city and profile requests to UserConfigModel. sendInfo checks its input
 * first and sends only while no loading dialog is showing.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.model.UserConfigModel;
import com.teldavo.dajie.presenter.IUserConfigPresenter;
import com.teldavo.dajie.util.ToastUtil;

public class UserConfigPresenter extends AmayaPresenter implements IUserConfigPresenter {

    @Bind(R.id.user_config_name) EditText nameView;
    @Bind(R.id.user_config_img) ImageView imgView;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        updateTitle(R.string.title_user_config);
    }

    @Override
    public void setUserInfo(String nick, String imgUrl) {
        updateImg(imgUrl);
        // An empty nick keeps whatever text the field already holds, while the image is always
        // reset.
        if (!TextUtils.isEmpty(nick)) {
            nameView.setText(nick);
        }
    }



    @Override
    public void loadingCitys() {
        UserConfigModel.instance().getCitys();
    }

    @Override
    public void sendInfo(String nick, String age, String constellation, String imgPath, long birth, int sex, int country, int town, int village) {
        if (TextUtils.isEmpty(nick)){
            ToastUtil.show(R.string.empty_name,true);
        }else {
            // An empty age is sent as the string "0", so the model always gets a value.
            if (TextUtils.isEmpty(age)) {
                age = "0";
            }
            // While the dialog from an earlier send is still showing, another tap sends nothing.
            if (!isLoading()) {
                showLoadingDialog(R.string.loading);
                UserConfigModel.instance().sendInfo(nick, age, constellation, imgPath, birth, sex, country, town, village);
            }
        }
    }


    private void updateImg(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            XApplication.getImageLoader().displayImage(imgUrl, imgView);

        } else {
            // A null or empty URL shows the bundled default avatar instead.
            imgView.setImageResource(R.drawable.default_header);

        }
    }

    @Override
    public void onKeyBackEvent() {

    }

}
