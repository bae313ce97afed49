/*
 * Lists the coupons the caller passes in and lets the user pick one or drop the current pick. A
 * tap flips isCheck on the shared models, reports the tapped coupon through the callback, and pops
 * back. Rows reuse UnusedCoupon.setCouponItem with a selected or usable label and colour.
 */
package com.daltalia.fragment.personal_center.coupon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.model.CouponModel;
import com.daltalia.utils.AppUtils;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;

import java.util.List;

/**
 * 本次支付可用的优惠券(每次限用一张); 点击选中或取消, 通过 CouponSelectCackball 返回
 */
@SuppressLint("ValidFragment")
public class UsableCoupon extends UmengBaseFragment implements DefaultAdapter.Callback<CouponModel>,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private final List<CouponModel> mCoupons;
    private final CouponModel mSelected;
    private final CouponSelectCackball mCallback;
    private TitleView mTitleView;
    private ListView mListView;

    /**
     * Stores the caller's list and models by reference, so the isCheck changes made here are
     * visible to the caller.
     */
    public UsableCoupon(List<CouponModel> coupons, CouponModel selected, CouponSelectCackball callback) {
        mCoupons = coupons;
        mSelected = selected;
        mCallback = callback;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.usable_coupon_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mTitleView.setTitleText("可用优惠券");
        mListView = findView(R.id.ucl_list_lv);
        mListView.setAdapter(new DefaultAdapter<CouponModel>(activity, mCoupons, R.layout.usable_coupon_item, this));
    }

    @Override
    public void initListener(View... view) {
        mTitleView.setLeftButtonListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppUtils.popBackStack((FragmentActivity) activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 再次点击已选中的优惠券即不使用优惠券
        CouponModel coupon = mCoupons.get(position);
        // The new state is read before mSelected is cleared. If the tapped coupon is the current
        // pick, check is false and it ends unselected; reading after the clear would select it
        // again.
        boolean check = !coupon.isCheck;
        if (mSelected != null) {
            mSelected.isCheck = false;
        }
        coupon.isCheck = check;
        // The callback always receives the tapped coupon, and its isCheck tells whether it was
        // selected or deselected.
        mCallback.onSelect(coupon);
        AppUtils.popBackStack((FragmentActivity) activity);
    }

    @Override
    public void setItemData(ViewHolder holder, List<CouponModel> adapterDatas, int position) {
        CouponModel coupon = adapterDatas.get(position);
        // A checked coupon gets the selected label and green text, while the amount stays red
        // either way.
        UnusedCoupon.setCouponItem(holder, coupon, coupon.isCheck ? ". 已选择" : ". 可使用",
                MyColors.red, coupon.isCheck ? MyColors.green : MyColors.textOneColor);
    }

}
