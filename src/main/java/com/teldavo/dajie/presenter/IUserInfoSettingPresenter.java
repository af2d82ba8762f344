package com.teldavo.dajie.presenter;

/**
 * The presenter of the tag pickers (emotion, personality, interests).
 */
public interface IUserInfoSettingPresenter extends IAmayaPresenter {

    /** Posts the tags of picker 1, 2 or 3 as a String[]. */
    void getTags(int tagId);
}
