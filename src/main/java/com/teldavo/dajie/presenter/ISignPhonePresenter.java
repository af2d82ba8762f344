package com.teldavo.dajie.presenter;

/**
 * The presenter of the screen that asks for the phone number.
 */
public interface ISignPhonePresenter extends IAmayaPresenter {

    void setTitle(int title);
}
