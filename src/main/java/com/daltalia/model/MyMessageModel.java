/*
 * Holds an icon resource id, a message text and a hint for display.
 */
package com.daltalia.model;

public class MyMessageModel {
	public int drawable;
	public String hint;
	public String msg;

	public MyMessageModel(int drawable, String msg, String hint) {
		this.drawable = drawable;
		this.msg = msg;
		this.hint = hint;
	}
}
