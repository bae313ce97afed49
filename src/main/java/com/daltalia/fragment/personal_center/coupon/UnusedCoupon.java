/*
 * Shows the coupons of one status as a refreshable list. The constructor fixes the status, empty
 * message, status label and colours. initData connects a LoadCouponData loader to an adapter built
 * on the loader's data list. Each row is filled by the static setCouponItem, which UsableCoupon
 * also calls, and subclasses such as UsedCoupon pass other values through the protected
 * constructor.
 */
package com.daltalia.fragment.personal_center.coupon;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.model.CouponModel;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.utils.RegexUtils;
import com.cynovio.utils.TextUtils;
import com.cynovio.utils.UiUtils;

import java.util.List;

/**
 * Unused-coupon tab (page 0 of MyCoupon); UsedCoupon and PastCoupon are the same list with another status.
 */
public class UnusedCoupon extends UmengBaseFragment implements DefaultAdapter.Callback<CouponModel> {

    private final MyCoupon.CouponStatus mStatus;
    private final String mEmptyMsg;
    private final String mStatusText;
    private final int mMoneyColor;
    private final int mTextColor;
    private LoadCouponData mLoadCouponData;

    /**
     * Android recreates fragments through the public no-argument constructor, so the unused-tab
     * values are fixed here.
     */
    public UnusedCoupon() {
        this(MyCoupon.CouponStatus.unused, "没有未使用优惠券", ". 未使用", MyColors.red, MyColors.textOneColor);
    }

    protected UnusedCoupon(MyCoupon.CouponStatus status, String emptyMsg, String statusText, int moneyColor, int textColor) {
        mStatus = status;
        mEmptyMsg = emptyMsg;
        mStatusText = statusText;
        mMoneyColor = moneyColor;
        mTextColor = textColor;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_coupon_content, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // The root view must be a RefreshLayout holding a RefreshListView. The adapter is built on
        // the loader's getDatas() list, so both see the same rows.
        mLoadCouponData = new LoadCouponData(this, (RefreshListView) rootView.findViewById(R.id.refresh_listView_rlv), mStatus);
        DefaultAdapter<CouponModel> adapter = new DefaultAdapter<CouponModel>(activity, mLoadCouponData.getDatas(), R.layout.usable_coupon_item, this);
        RefreshListView listView = ((RefreshLayout) rootView).getListView(adapter, mEmptyMsg, null);
        listView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        // With no divider drawable, the 15dp divider height leaves a transparent gap between
        // coupon rows.
        listView.setDivider(null);
        listView.setDividerHeight(UiUtils.dip2px(getContext(), 15));
        // Loading starts 220 ms later on the fragment's handler, once the list and its adapter are
        // already in place.
        handler.postDelayed(mLoadCouponData, 220);
    }

    @Override
    public void setItemData(ViewHolder holder, List<CouponModel> adapterDatas, int position) {
        setCouponItem(holder, adapterDatas.get(position), mStatusText, mMoneyColor, mTextColor);
    }

    /**
     * 优惠券列表项 (usable_coupon_item), 各优惠券页面共用
     */
    static void setCouponItem(ViewHolder holder, CouponModel coupon, String status, int moneyColor, int textColor) {
        // For a formatted amount of 50 the text is "￥50". The span runs from index 1 to the end,
        // so only the digits are sized at 12dp and the yen sign keeps the layout size.
        String money = "￥" + RegexUtils.removeUselessNumber(coupon.getMoney());
        SpannableString ss = new SpannableString(money);
        // This dip2px is the app's one-argument helper from com.daltalia.utils, not the imported
        // com.cynovio UiUtils, which needs a Context.
        ss.setSpan(new AbsoluteSizeSpan(com.daltalia.utils.UiUtils.dip2px(12), true), 1, money.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Type 2 shows the voucher label. Any other type shows a threshold: achieve 100 with
        // achieveType 1 reads 满100元可用, and any other achieveType uses 件.
        holder.setText(R.id.cil_money_tv, ss)
                .setText(R.id.cil_couble_type_tv, coupon.type == 2 ? "代金券" : TextUtils.asCharSequence("满", RegexUtils.removeUselessNumber(coupon.achieve), coupon.achieveType == 1 ? "元" : "件", "可用"))
                .setText(R.id.cil_explain_tv, coupon.name)
                .setText(R.id.cil_status_tv, status)
                .setText(R.id.cil_usable_range_tv, ". " + coupon.useDesc)
                .setText(R.id.cil_time_tv, TextUtils.asCharSequence(". ", coupon.getEffectTime(), "至", coupon.getDueTime()))
                .setTextColor(R.id.cil_money_tv, moneyColor)
                .setTextColor(R.id.cil_couble_type_tv, textColor)
                .setTextColor(R.id.cil_explain_tv, textColor)
                .setTextColor(R.id.cil_status_tv, textColor)
                .setTextColor(R.id.cil_usable_range_tv, textColor)
                .setTextColor(R.id.cil_time_tv, textColor);
    }

}
