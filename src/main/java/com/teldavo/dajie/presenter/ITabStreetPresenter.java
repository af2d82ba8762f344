package com.teldavo.dajie.presenter;

/**
 * The presenter of the coupon list.
 */
public interface ITabStreetPresenter extends IAmayaPresenter {

    /** Loads the coupons. */
    void loadDatas();
}
