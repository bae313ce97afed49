/*
 * Reports the cart's product count to a listener as a String.
 */
package com.daltalia.interfaces;

/**
 * 购物车商品数量
 */
public interface CartProductCountListener {

	void cartProductCountCallBack(String count);
}
