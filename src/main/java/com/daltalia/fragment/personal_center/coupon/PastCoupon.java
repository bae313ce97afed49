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
 * Expired-coupon tab; every row is drawn in the grey text color with a fixed "expired" status.
 */
public class PastCoupon extends UmengBaseFragment implements DefaultAdapter.Callback<CouponModel> {

    private LoadCouponData mLoadCouponData;
    private DefaultAdapter<CouponModel> mAdapter;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_coupon_content, null);
    }


    @Override
    public void initData(Bundle savedInstanceState, View... view) {

        // Must be created before the adapter, since the adapter is built on the loader's data
        // list.
        mLoadCouponData = new LoadCouponData(PastCoupon.this, (RefreshListView) rootView.findViewById(R.id.refresh_listView_rlv), MyCoupon.CouponStatus.haveExpired);

        mAdapter = new DefaultAdapter<CouponModel>(activity, mLoadCouponData.getDatas(), R.layout.usable_coupon_item, this);

        // getListView attaches mAdapter and the empty-state text to the list view.
        RefreshListView listView = ((RefreshLayout) rootView).getListView(mAdapter, "没有已过期优惠券", null);
        listView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(UiUtils.dip2px(getContext(), 15));
        // Starts the first refresh 220 ms later through LoadCouponData.run.
        handler.postDelayed(mLoadCouponData, 220);

    }


    @Override
    public void setItemData(final ViewHolder holder, List<CouponModel> adapterDatas, int position) {
        // Reads from the loader's list, which is the same list the adapter holds.
        CouponModel coupon = mLoadCouponData.getDatas().get(position);

        // Prefix "￥" is one character, so the size span from 1 to the end covers only the number;
        // for "￥50", indices 1..3 hold "50".
        String money = "￥" + RegexUtils.removeUselessNumber(coupon.getMoney());
        SpannableString ss = new SpannableString(money);
        ss.setSpan(new AbsoluteSizeSpan(com.daltalia.utils.UiUtils.dip2px(12), true), 1, money.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.setText(R.id.cil_money_tv, ss).setTextColor(R.id.cil_money_tv, MyColors.textThreeColor)
                .setText(R.id.cil_couble_type_tv, coupon.type == 2 ? "代金券" : TextUtils.asCharSequence("满", RegexUtils.removeUselessNumber(coupon.achieve), coupon.achieveType == 1 ? "元" : "件", "可用"))
                .setText(R.id.cil_explain_tv, coupon.name)
                .setText(R.id.cil_status_tv, ". 已过期")
                .setText(R.id.cil_usable_range_tv, ". " + coupon.useDesc)
                .setText(R.id.cil_time_tv, TextUtils.asCharSequence(". ", coupon.getEffectTime(), "至", coupon.getDueTime()))
                .setTextColor(R.id.cil_money_tv, MyColors.textThreeColor)
                .setTextColor(R.id.cil_couble_type_tv, MyColors.textThreeColor)
                .setTextColor(R.id.cil_explain_tv, MyColors.textThreeColor)
                .setTextColor(R.id.cil_status_tv, MyColors.textThreeColor)
                .setTextColor(R.id.cil_usable_range_tv, MyColors.textThreeColor)
                .setTextColor(R.id.cil_time_tv, MyColors.textThreeColor);

    }

}
