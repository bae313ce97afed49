package com.daltalia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cynovio.view.MyListView;

/**
 * 嵌在 ScrollView 中显示全部项的 ListView, 即 {@link MyListView}
 */
public class SListView extends MyListView {

    /**
     * Adds only the XML constructor; all behaviour comes from MyListView.
     */
    public SListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
