/*
 * Reports a changed cart badge count to a listener as a String.
 */
package com.daltalia.interfaces;

/**
 * 购物车角标数量改变
 */
public interface SupplierCommoditysTipChangeListener {

	void TipChangeListener(String count);
}
