/*
 * Supplies the order-details screen for orders in the AlreadyOpen state by plugging this screen's
 * layout and view ids into BaseOrderDetails, which renders the order. Beyond the id lookups, the
 * class adds only cancel handling. Instances come only from the getInstance factories, because
 * both constructors are private. Once the base class has filled the view from the order JSON,
 * setOrderInfo turns the cancel button on or off according to the cancelFlag field.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseOrderDetails;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.dialog.CancelOrderDialog;
import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.SignModel;

@SuppressLint("ValidFragment")
public class AlreadyOpenOrderDetails extends BaseOrderDetails {

	/**
	 * Passes no back-update callback and fixes the type to AlreadyOpen; the second factory lets
	 * the caller choose both.
	 */
	public static final BaseOrderDetails getInstance(SignModel signModel) {
		return new AlreadyOpenOrderDetails(null, signModel, OrderDetailsType.AlreadyOpen);
	}

	public static final BaseOrderDetails getInstance(OnBackUpdatData mOnBackUpdatData, SignModel signModel,
													 OrderDetailsType type) {
		return new AlreadyOpenOrderDetails(mOnBackUpdatData, signModel, type);
	}

	private AlreadyOpenOrderDetails(SignModel signModel) {
		this(null, signModel, OrderDetailsType.AlreadyOpen);
	}

	private AlreadyOpenOrderDetails(OnBackUpdatData mOnBackUpdatData, SignModel signModel, OrderDetailsType type) {
		super(mOnBackUpdatData, signModel, type);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.order_details_open_layout;
	}

	/**
	 * ItemLayout布局id
	 *
	 * @return ItemLayout布局id
	 */
	@Override
	protected final int getListItemLayout() {
		return R.layout.order_details_item;
	}

	/**
	 * 品种id
	 *
	 * @return 品种id
	 */
	@Override
	protected final int getVarietyId() {
		return R.id.odol_variety_or_prod_tv;
	}

	/**
	 * 数量id
	 *
	 * @return 数量id
	 */
	@Override
	protected final int getQuantityId() {
		return R.id.odol_quantity_tv;
	}

	/**
	 * 总重量id
	 *
	 * @return 总重量id
	 */
	@Override
	protected final int getTotalWeightId() {
		return R.id.odol_total_weight_tv;
	}

	/**
	 * 服务费id
	 *
	 * @return 服务费id
	 */
	@Override
	protected final int getCommMoneyId() {
		return R.id.odol_comm_money_tv;
	}

	/**
	 * 供应商备注id
	 *
	 * @return 供应商备注id
	 */
	@Override
	protected final int getSuppliseNoteId() {
		return R.id.odol_supplier_remark_tv;
	}

	@Override
	protected void setOrderInfo(final JSONObject jsonObject) {
		// The base class handles the shared order fields first, and then the cancel button's state
		// is set from the same JSON.
		super.setOrderInfo(jsonObject);
		final int cancelFlag = jsonObject.getInteger("cancelFlag");
		// Any nonzero cancelFlag makes the order cancellable, and 0 disables the button. For
		// example, a cancelFlag of 1 enables the button and attaches the click handler.
		if (0 != cancelFlag) {
			View cancelOrderBtv = findView(R.id.odol_cancel_order_btv);
			cancelOrderBtv.setEnabled(true);
			cancelOrderBtv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built at click time with the retailOrderId read from the JSON
					// that the listener captured. It is shown through the child fragment manager,
					// so it belongs to this fragment.
					CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(jsonObject.getString("retailOrderId"));
					cancelOrderDialog.show(getChildFragmentManager(), TAG);
				}
			});
		} else {
			findView(R.id.odol_cancel_order_btv).setEnabled(false);
		}
	}

	/**
	 * 收款金额id
	 *
	 * @return 收款金额id
	 */
	@Override
	protected int getSoundMoneyId() {
		return 0;
	}

	/**
	 * 服务费列表id
	 *
	 * @return 服务费列表id
	 */
	@Override
	protected int getChargeLvId() {
		return R.id.lv_order_charge;
	}
}
