package com.teldavo.dajie.presenter;

/**
 * The presenter of the screen that sets the password (sign-up or reset).
 */
public interface ISignPasswordPresenter extends IAmayaPresenter {

    /** The phone number and its checked SMS code. */
    void setPhoneNumber(String phone, String sms);

    /** true for a sign-up, false for a password reset. */
    void isSignUp(boolean signup);
}
