/*
 * Stores a row index at construction for subclasses to read.
 */
package com.daltalia.impl;

/**
 * 列表项中输入框的 TextWatcher, 记住所在行
 */
public class MyTextWatcher extends BaseTextWatch {
    protected int position;

    public MyTextWatcher(int position) {
        this.position = position;
    }
}
