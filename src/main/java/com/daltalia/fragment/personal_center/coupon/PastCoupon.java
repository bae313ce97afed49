/*
 * Expired-coupon tab: reuses the unused-coupon page with haveExpired status and its own texts and
 * colors.
 */
package com.daltalia.fragment.personal_center.coupon;

import com.daltalia.constant.MyColors;

public class PastCoupon extends UnusedCoupon {

    public PastCoupon() {
        super(MyCoupon.CouponStatus.haveExpired, "没有已过期优惠券", ". 已过期", MyColors.textThreeColor, MyColors.textThreeColor);
    }

}
