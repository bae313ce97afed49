/*
 * Binds each fee map to a two-text row from its "name" and "money" keys. The adapter holds the
 * given list by reference.
 */
package com.daltalia.adapter;

import android.content.Context;
import android.view.View;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.distributors.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单费用列表(订单详情的 feeList), 每项: name 费用名称, money 金额
 */
public class OrderChargeAdapter extends BaseAdapter<HashMap<String, String>> {

    public OrderChargeAdapter(Context context, ArrayList<HashMap<String, String>> feeList) {
        super(context, feeList, R.layout.order_charge_item);
    }

    @Override
    public void showViewData(View convertView, HashMap<String, String> item, int position) {
        // A key missing from the map yields null, which TextView displays as empty text.
        ViewHolder.setText(convertView, R.id.oci_name_tv, item.get("name"));
        ViewHolder.setText(convertView, R.id.oci_value_tv, item.get("money"));
    }
}
