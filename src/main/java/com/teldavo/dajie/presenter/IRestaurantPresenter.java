package com.teldavo.dajie.presenter;

/**
 * The presenter of a seller's page.
 */
public interface IRestaurantPresenter extends IAmayaPresenter {

    void getRestaurantContent();

    void getPolygonHeaderContent();

    /** Loads the seller. */
    void getDetailInfo(int sellerId);
}
