/*
 * Contract for a view that redraws itself from a given Coupon.
 */
package com.teldavo.dajie.view;

import com.teldavo.dajie.bean.Coupon;

public interface ICouponDetail {
    void updateData(Coupon coupon);
}
