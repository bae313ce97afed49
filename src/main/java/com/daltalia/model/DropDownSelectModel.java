/*
 * Describes one drop-down option with a name, id, select code and icon, and builds the fixed
 * search-type list. toString returns only the name, which a default ArrayAdapter displays.
 */
package com.daltalia.model;

import com.daltalia.distributors.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownSelectModel {

    public String name;
    public String id;
    public int selectId;
    public int drawableId;
    public static final int SELECT_0 = 0;
    public static final int SELECT_1 = 1;

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns two options in order: product with SELECT_0 and shop with SELECT_1, each with its
     * drawable; id stays null.
     */
    public static List<DropDownSelectModel> genSearchIndex() {
        List<DropDownSelectModel> spinnerList = new ArrayList<>();
        DropDownSelectModel model = new DropDownSelectModel();
        model.name = "商品";
        model.selectId = SELECT_0;
        model.drawableId = R.drawable.vegetable_dropdown_select;
        spinnerList.add(model);
        DropDownSelectModel model1 = new DropDownSelectModel();
        model1.name = "店铺";
        model1.selectId = SELECT_1;
        model1.drawableId = R.drawable.shop_dropdown_select;
        spinnerList.add(model1);
        return spinnerList;
    }
}
