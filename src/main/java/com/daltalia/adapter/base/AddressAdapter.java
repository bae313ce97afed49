/*
 * A single-line list adapter for any item type. It starts with no list, so it shows nothing until
 * setList supplies one.
 */
package com.daltalia.adapter.base;

import android.content.Context;
import android.view.View;

import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.distributors.R;

import java.util.ArrayList;

/**
 * 城市/区域/市场选择列表, 每项一行文字
 */
public class AddressAdapter<T> extends BaseAdapter<T> {

    public AddressAdapter(Context context) {
        super(context, null, R.layout.address_item);
    }

    public void setList(ArrayList<T> list) {
        setLists(list);
    }

    /**
     * 清空当前持有的列表(调用者之后会往同一个列表里重新填数据)
     */
    public void clearList() {
        // Empties the held list in place, so the list the caller passed to setList is emptied as
        // well.
        clearLists();
    }

    @Override
    public void showViewData(View convertView, T item, int position) {
        ViewHolder.setText(convertView, R.id.ai_name_tv, String.valueOf(item));
    }
}
