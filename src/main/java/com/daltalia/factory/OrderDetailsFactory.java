/*
 * Non-instantiable set of static lookups that return order-detail fragments typed as
 * BaseOrderDetails. Each method forwards to the getInstance of one concrete detail class: already
 * open, waiting to open, waiting to pay or history. The back-update callback, sign model and order
 * type are passed through unchanged, so callers can switch between the kinds without knowing the
 * concrete class.
 */
package com.daltalia.factory;

import com.daltalia.base.BaseOrderDetails;
import com.daltalia.constant.OrderDetailsType;
import com.daltalia.fragment.order.AlreadyOpenOrderDetails;
import com.daltalia.fragment.order.HistoryOpenOrderDetails;
import com.daltalia.fragment.order.WaitOpenOrderDetails;
import com.daltalia.fragment.order.WaitPayOrderDetails;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.SignModel;

public class OrderDetailsFactory {
	
	/**
	 * The private constructor leaves the static methods as the only way to use this class.
	 */
	private OrderDetailsFactory() {}
	
	/**
	 * This overload has no callback or order type; it uses the single-argument getInstance of the
	 * already-open details.
	 */
	public static BaseOrderDetails getAlreadyOpenOrderDetails(SignModel model) {
		return AlreadyOpenOrderDetails.getInstance(model);
	}
	
	public static BaseOrderDetails getAlreadyOpenOrderDetails(OnBackUpdatData backUpdatData,SignModel model,OrderDetailsType orderType) {
		return AlreadyOpenOrderDetails.getInstance(backUpdatData,model,orderType);
	}
	
	public static BaseOrderDetails getWaitOpenOrderDetails(OnBackUpdatData backUpdatData,SignModel model,OrderDetailsType orderType) {
		return WaitOpenOrderDetails.getInstance(backUpdatData,model,orderType);
	}
	
	public static BaseOrderDetails getWaitPayOrderDetails(OnBackUpdatData backUpdatData,SignModel model,OrderDetailsType orderType) {
		return WaitPayOrderDetails.getInstance(backUpdatData,model,orderType);
	}
	
	public static BaseOrderDetails getHistoryOpenOrderDetails(OnBackUpdatData backUpdatData,SignModel model,OrderDetailsType orderType) {
		return HistoryOpenOrderDetails.getInstance(backUpdatData,model,orderType);
	}
}
