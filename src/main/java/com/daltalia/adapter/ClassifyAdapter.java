/*
 * Builds one row per category model, showing the model's name and an icon picked by its
 * supplyProductCategoryId. The row at the stored checked position gets the highlighted icon and
 * every other row gets the plain one. setCheckPos only stores the position; rows show it the next
 * time getView runs.
 */
package com.daltalia.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.distributors.R;
import com.daltalia.model.StockGradTabModel;
import com.daltalia.view.ChoiceListItemView;

public class ClassifyAdapter extends BaseAdapter<StockGradTabModel> {


    /**
     * Defaults to 0 as an int field, so the first row is drawn highlighted until setCheckPos is
     * called.
     */
    private int CheckPos;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceListItemView choiceListItemView = new ChoiceListItemView(getContext());
        StockGradTabModel model = getItem(position);
        choiceListItemView.setText(model.name);
        int id = model.supplyProductCategoryId;
        // For example, position 2 with CheckPos 2 and category id 13 gets the highlighted mushroom
        // icon, while the same model at position 3 gets the plain mushroom icon.
        choiceListItemView.setCheckDrawableRes(CheckPos == position ? getDrawableId(id) : getUnCheckedDrawableId(id));
        return choiceListItemView;
    }

    public void setCheckPos(int pos) {
        CheckPos = pos;
    }

    /**
     * 图标
     */
    private int getDrawableId(int supplyProductCategoryId) {
        // Ids 9 through 16 each have their own icon; any other id, e.g. 20, keeps this
        // leaf-vegetable default.
        int id = R.drawable.produce_leaf_vegetables_icon_pre;
        switch (supplyProductCategoryId) {
            case 15:
                id = R.drawable.produce_bean_pre_icon;
                break;
            case 13:
                id = R.drawable.produce_mushroom_pre_icon;
                break;
            case 11:
                id = R.drawable.produce_side_dishes_pre_icon;
                break;
            case 10:
                id = R.drawable.produce_chilli_pepper_pre_icon;
                break;
            case 14:
                id = R.drawable.produce_western_pre_icon;
                break;
            case 12:
                id = R.drawable.produce_dry_goods_pre_icon;
                break;
            case 9:
                id = R.drawable.produce_vegetable_marrow_pre_icon;
                break;
            case 16:
                id = R.drawable.produce_rhizome_pre_icon;
                break;
        }
        return id;
    }

    /**
     * Plain-icon counterpart of getDrawableId, with the same id-to-icon cases and the same
     * leaf-vegetable default, so an id added to one switch needs adding to the other.
     */
    private int getUnCheckedDrawableId(int supplyProductCategoryId) {
        int id = R.drawable.produce_leaf_vegetables_icon;
        switch (supplyProductCategoryId) {
            case 15:
                id = R.drawable.produce_bean_icon;
                break;
            case 13:
                id = R.drawable.produce_mushroom_icon;
                break;
            case 11:
                id = R.drawable.produce_side_dishes_icon;
                break;
            case 10:
                id = R.drawable.produce_chilli_pepper_icon;
                break;
            case 14:
                id = R.drawable.produce_western_icon;
                break;
            case 12:
                id = R.drawable.produce_dry_goods_icon;
                break;
            case 9:
                id = R.drawable.produce_vegetable_marrow_icon;
                break;
            case 16:
                id = R.drawable.produce_rhizome_icon;
                break;
        }
        return id;
    }
}
