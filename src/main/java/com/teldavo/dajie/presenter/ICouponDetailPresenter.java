package com.teldavo.dajie.presenter;

/**
 * The presenter of a coupon's page.
 */
public interface ICouponDetailPresenter extends IAmayaPresenter {

    /** Starts a shake; false when none is left. */
    boolean startShake();
}
