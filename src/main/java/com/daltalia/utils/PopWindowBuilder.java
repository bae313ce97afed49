/*
 * Builds PopupWindows that wrap a ListView from one shared layout, bound to the caller's adapter
 * and item-click listener. Both methods return the window without showing it, so the caller
 * chooses the anchor and decides when to dismiss it, for example from the item listener. The black
 * variant wraps both dimensions and closes on focus change. The white variant spans the parent's
 * width and draws a colored divider.
 */
package com.daltalia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.distributors.R;

/**
 * title：PopWindow构造类
 */

public class PopWindowBuilder {

    /**
     * 创建下拉式黑色PopupWindow辅助类，默认宽高为wrap_content
     *
     * @param context            非空
     * @param madapter
     * @param onItemClickListener
     * @return
     */
    public static PopupWindow dropDownBlackPopWindowBuilder(Context context,
                                                            BaseAdapter madapter, AdapterView.OnItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.simple_listview_layout_0, null);
        ListView lv = view.findViewById(R.id.listview);

        lv.setAdapter(madapter);

        lv.setOnItemClickListener(onItemClickListener);

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty BitmapDrawable background, together with focusable and outside-touchable, lets
        // outside taps and the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Any focus change on the content view dismisses the popup, whether focus is gained or
        // lost.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                popupWindow.dismiss();
            }
        });

        return popupWindow;

    }

    /**
     * 创建下位式白色PopupWindow帮助方法
     *
     * @param adapter
     */
    public static PopupWindow dropDownWhitePopWindowBuilder(Activity act,
                                                            BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(act).inflate(R.layout.simple_listview_layout_0, null);
        ListView lv = view.findViewById(R.id.listview);

        // Rows are separated by a divider drawn in the shallow_black color.
        ColorDrawable colorDrawable = new ColorDrawable(act.getResources().getColor(R.color.shallow_black));
        lv.setDivider(colorDrawable);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(onItemClickListener);

        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // No background and no setFocusable call here, unlike the black variant.
        popupWindow.setBackgroundDrawable(null);

        popupWindow.setOutsideTouchable(true);

        return popupWindow;

    }
}
