package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.ImageLoader;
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
        if (!TextUtils.isEmpty(nick)) {
            nameView.setText(nick);
        }
    }



    @Override
    public void loadingCitys() {
        UserConfigModel.instance().getCitys();
    }

    @Override
    public void sendInfo(String nick, String full_age, String constellationId, String tinyImgUrl, long customBirthday, int disgender, int nowDormId, int deskProvinceId, int homeProvinceId) {
        if (TextUtils.isEmpty(nick)){
            ToastUtil.show(R.string.empty_name,true);
        }else {
            if (TextUtils.isEmpty(full_age)) {
                full_age = "0";
            }
            // While the loading dialog is up, further calls send nothing, so repeated taps cannot
            // submit twice.
            if (!isLoading()) {
                showLoadingDialog(R.string.loading);
                UserConfigModel.instance().sendInfo(nick, full_age, constellationId, tinyImgUrl, customBirthday, disgender, nowDormId, deskProvinceId, homeProvinceId);
            }
        }
    }


    private void updateImg(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader imageLoader = XApplication.getImageLoader();
            imageLoader.displayImage(imgUrl, imgView);

        } else {
            imgView.setImageResource(R.drawable.default_header);

        }
    }

    @Override
    public void onKeyBackEvent() {

    }

}
