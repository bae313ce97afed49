/*
 * Shows the details of an order that is still waiting for payment, built on BaseOrderDetails. The
 * getters give the base class this screen's layout and view ids, and the overrides add what is
 * different here. setOrderInfo first passes the order JSON to the base. It then enables the pay
 * button, shows the receipt time and the amount to pay, and parses the items for the weight
 * screen. The pay button opens ConfirmPay with this fragment as its OnBackUpdatData, and updata
 * turns the button on or off according to how many arguments it gets.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseOrderDetails;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.OrderDetailsItem;
import com.daltalia.model.SignModel;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.adapter.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 待支付订单详情
 *
 */
@SuppressLint("ValidFragment")
public class WaitPayOrderDetails extends BaseOrderDetails implements
        OnBackUpdatData {
    
    private TextView mTakePayBtv;
    
    /**
     * Items parsed from the order JSON and handed to WeightDetails; stays null until setOrderInfo
     * finds a non-empty items array.
     */
    private List<OrderDetailsItem> mCommodityList;
    
    private double mPmoney;//抵扣金额
    
    /**
     * Factory that returns the same object the public constructor builds, typed as the base class.
     */
    public static final BaseOrderDetails getInstance(OnBackUpdatData backUpdatData,
                                              SignModel signModel,
                                              OrderDetailsType orderType) {
        return new WaitPayOrderDetails(backUpdatData, signModel, orderType);
    }
    
    public WaitPayOrderDetails(OnBackUpdatData backUpdatData,
                               SignModel signModel,
                               OrderDetailsType orderType) {
        super(backUpdatData, signModel, orderType);
    }
    
    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        super.initData(savedInstanceState, view);
        
        mTakePayBtv = findView(R.id.poodl_take_pay_btv);
    }
    
    @Override
    public void initListener(View... view) {
        super.initListener(view);
        mTakePayBtv.setOnClickListener(this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.wait_pay_order_details_layout;
    }
    
    @Override
    protected int getVarietyId() {
        return R.id.poodl_variety_or_prod_tv;
    }
    
    @Override
    protected int getQuantityId() {
        return R.id.poodl_quantity_tv;
    }
    
    @Override
    protected int getTotalWeightId() {
        return R.id.poodl_total_weight_tv;
    }
    
    @Override
    protected int getSuppliseNoteId() {
        return R.id.poodl_supplier_remark_tv;
    }
    
    @Override
    protected int getCommMoneyId() {
        return R.id.poodl_comm_money_tv;
    }
    
    @Override
    protected int getSoundMoneyId() {
        // No view id is given for this field; 0 is never a valid Android resource id.
        return 0;
    }
    
    @Override
    protected int getChargeLvId() {
        return R.id.lv_order_charge;
    }
    
    @Override
    protected int getListItemLayout() {
        return R.layout.order_details_deduct_moneyitem_item;
    }
    
    @Override
    public void setItemData(ViewHolder holder, List<OrderDetailsItem> adapterDatas, final int position) {
        super.setItemData(holder, adapterDatas, position);
        
        // Reads the base class's mDatas rather than adapterDatas, so position must index that
        // list.
        OrderDetailsItem orderDetailsItem = mDatas.get(position);
        holder.setText(R.id.odi_reality_quantity_tv, "实际件数 : " + orderDetailsItem.actualPiece + "件");
        
        // The discount row shows only for a positive rebate; null, zero or negative hides it. A
        // rebate of 3.5 shows "折扣 : -3.5" with the amount coloured.
        if (orderDetailsItem.rebateMoney != null && orderDetailsItem.rebateMoney.doubleValue() > 0) {
            String discountStr = "折扣 : -" + orderDetailsItem.rebateMoney.toString();
            holder.setText(R.id.odi_discount_tv,
                           UiUtils.getColorText(discountStr, orderDetailsItem.rebateMoney.toString(), MyColors.textOneColor)).setVisibility(R.id.odi_discount_tv,
                                                                                                                                         View.VISIBLE);
        } else {
            
            // Hidden explicitly because the holder's views are reused between rows, and a previous
            // row may have made it visible.
            holder.setVisibility(R.id.odi_discount_tv, View.GONE);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.poodl_weight_ll:
                // This click only arrives when setOrderInfo attached the listener, which means
                // items were parsed and the weight layout is shown.
                FragmentUtil.switchOut(getActivity(), this, new WeightDetails(mRetailOrderId, mCommodityList));
                break;
            
            case R.id.poodl_take_pay_btv: {//提取支付
                // ConfirmPay gets the expected amount, the order code and a one-element list
                // holding this order's SignModel.
                FragmentUtil.replace(getActivity(), this,
                                     new ConfirmPay(this, this.mExpectPayMoney, this.mSignModel.orderCode,
                                                    Arrays.asList(this.mSignModel)), true, TAG);
            }
            break;
            
            default:
                break;
        }
    }
    
    @Override
    protected void setOrderInfo(JSONObject jsonObject) {
        // The base class handles the same JSON first; the lines below then read getCommMoney() and
        // mExpectPayMoney.
        super.setOrderInfo(jsonObject);
        // The button can be tapped only when getCommMoney() is above zero, so an amount of 0
        // leaves it disabled.
        mTakePayBtv.setEnabled(getCommMoney() > 0);
        TextView signTimeTv = findView(R.id.odl_pay_time_tv);
        String comfirmReceiptDate = jsonObject.getString("confirmReceiptDate");
        String formatTime = "确认收货时间 : ";
        // An empty or missing confirmReceiptDate shows the placeholder "更新中" instead of the label.
        signTimeTv.setText(TextUtils.isEmpty(comfirmReceiptDate) ? "更新中" : formatTime + comfirmReceiptDate);
        
        TextView realityPayMoneyTv = findView(R.id.poodl_reality_pay_money_tv);
        realityPayMoneyTv.setText("￥" + getRealityMoney());
        JSONArray items = jsonObject.getJSONArray("items");
        if (items != null && items.size() > 0) {
            // If items is absent or empty, mCommodityList keeps its previous value and the weight
            // row is left as it is.
            mCommodityList = JSON.parseArray(items.toJSONString(), OrderDetailsItem.class);
            if (mCommodityList != null && mCommodityList.size() > 0) {
                
                // The row is either made clickable or hidden, never both.
                if (isShowWeightLayout())
                    findView(R.id.poodl_weight_ll).setOnClickListener(this);
                else
                    findView(R.id.poodl_weight_ll).setVisibility(View.GONE);
            }
        }
    }
    
    private final double getRealityMoney() {
        // Arith.sub gives mExpectPayMoney minus mPmoney; for example, 120 and 20 give 100.
        return Arith.sub(mExpectPayMoney, mPmoney);
    }
    
    @Override
    public void updata(Object... data) {
        // A call with no arguments enables the pay button, and any argument disables it.
        this.mTakePayBtv.setEnabled(data.length == 0);
    }
    
    @Override
    public void onBackmanage(String msg) {
    }
    
}
