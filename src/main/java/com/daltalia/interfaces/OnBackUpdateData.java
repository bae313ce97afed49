/*
 * A generic varargs callback; SearchHistotryUtils passes it one list of strings.
 */
package com.daltalia.interfaces;

/**
 * 数据回传
 */
public interface OnBackUpdateData<T> {

	void updata(T... obj);
}
