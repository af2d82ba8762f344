package com.teldavo.dajie.presenter;

import com.teldavo.dajie.bean.User;

import java.util.List;

/**
 * The presenter of the signed-in user's own profile.
 */
public interface IProfilePresenter extends IAmayaPresenter {

    void loadingCitys();

    void initUser(User user);

    void loadUserInfo();

    /** Saves one profile field; isNull: it was empty before. */
    void updataInfo(String key, String value, boolean isNull);

    /** Uploads a new avatar. */
    void uploadTopImage(String path, boolean isDraft);

    /** Replaces the picture id with the image at path. */
    void changepic(int id, String path);

    void uploadImages(List<String> paths);

    /** Deletes a picture. */
    void removeImage(int id, int position);

    /** Handles the back key; true when it was used (a picker closed). */
    boolean onKeyBackEvent();
}
