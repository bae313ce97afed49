/*
 * Callback taking one boolean to show or hide tabs.
 */
package com.daltalia.interfaces;

public interface OnTabVisibility {

	void setTabVisibility(boolean isVisible);
}
