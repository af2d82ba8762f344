package com.teldavo.dajie.presenter;

/**
 * The main screen's presenter: the tabs and the unread-notice badge.
 */
public interface IMainPresenter extends IAmayaPresenter {

    /** Shows the first tab. */
    void showDefaultFragment();

    /** Shows the tab at index. */
    void showDefaultFragment(int index);

    /** count new notices (-1: ask the server again); extra is unused (null). */
    void newPush(int count, Object extra);
}
