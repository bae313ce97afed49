/*
 * Callback through which a chosen coupon is passed to whoever listens.
 */
package com.daltalia.fragment.personal_center.coupon;

import com.daltalia.model.CouponModel;

public interface CouponSelectCackball {

    void onSelect(CouponModel couponModel);

}
