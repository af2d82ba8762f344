/*
 * Restaurant screen presenter. Two request methods are empty, and `getDetailInfo` hands the seller
 * id to the `CouponModel` singleton.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.IRestaurantPresenter;

public class RestaurantPresenter extends AmayaPresenter  implements IRestaurantPresenter{

    @Override
    public void getRestaurantContent() {
    }

    @Override
    public void getPolygonHeaderContent() {
    }

    @Override
    public void getDetailInfo(int sellerId) {
        // sellerId is passed on unchanged.
        CouponModel.instance().getSellerInfo(sellerId);
    }
}
