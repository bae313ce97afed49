/*
 * A page callback: updata takes any objects, onBackmanage takes a string.
 */
package com.daltalia.interfaces;

/**
 * 页面返回或数据改变时通知上一个页面
 */
public interface OnBackUpdatData {

	void updata(Object... obj);

	void onBackmanage(String s);
}
