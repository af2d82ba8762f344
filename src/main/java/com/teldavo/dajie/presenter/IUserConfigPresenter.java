package com.teldavo.dajie.presenter;

/**
 * The presenter of the screen where a new user fills in the profile.
 */
public interface IUserConfigPresenter extends IAmayaPresenter {

    /** Shows the nick and the avatar (either may be null). */
    void setUserInfo(String nick, String imgPath);

    /** Loads the regions for the address pickers. */
    void loadingCitys();

    /** Saves the profile. */
    void sendInfo(String nick, String age, String constellation, String imgPath, long birth, int sex, int country, int town, int village);

    /** The back key. */
    void onKeyBackEvent();
}
