/*
 * Extends the commodity item decorator with a single step that fills a variety-count view and a
 * quantity-count view through OpenCommodityUtil.setSum.
 */
package com.daltalia.other;

import android.widget.TextView;

import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.OpenCommodityUtil;

public class SupplierCommodityTotalViewDecorate extends SupplierCommodityItemViewDecorate {


    public SupplierCommodityTotalViewDecorate(SupplierCommodityModel model) {
        super(model);
    }

    public SupplierCommodityTotalViewDecorate() {
        super();
    }

    public void showTotalValue(TextView scv_variety_cb, TextView scv_quantity_cb){
        // setSum takes no model, so the totals do not depend on this decorator's commodity.
        OpenCommodityUtil.setSum(scv_variety_cb, scv_quantity_cb);
    }
}
