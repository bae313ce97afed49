package com.daltalia.fragment.personal_center.coupon;

import com.daltalia.constant.MyColors;

/**
 * Used-coupon tab (page 1 of MyCoupon), drawn grey like PastCoupon.
 */
public class UsedCoupon extends UnusedCoupon {

    public UsedCoupon() {
        // Money and text share the grey color, unlike the red amount of unused coupons.
        super(MyCoupon.CouponStatus.hasBeenUsed, "没有已使用优惠券", ". 已使用", MyColors.textThreeColor, MyColors.textThreeColor);
    }

}
