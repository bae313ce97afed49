/*
 * A no-argument notification that the shopping-cart data changed.
 */
package com.daltalia.interfaces;

public interface ShopCartDataChange {

	void dataChanage();
}
