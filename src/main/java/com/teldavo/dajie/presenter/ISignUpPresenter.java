package com.teldavo.dajie.presenter;

/**
 * The sign-up screen's presenter (phone number, then SMS code).
 */
public interface ISignUpPresenter extends IAmayaPresenter {

    void setTitle(int resId);

    /** true when the phone number is bound to the signed-in account. */
    void setBind(boolean bind);

    /** Handles the back key; true when it was used (a step back). */
    boolean keyBack();
}
