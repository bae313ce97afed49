/*
 * Fills the parts of a supplier commodity row from the commodity model held by the base class,
 * which is read through getModel() or the mModel field. Most setters write a formatted label into
 * the given view, pass the figure to UiUtils to be highlighted, and disable the view when stock is
 * zero or less so it takes its disabled look. Nearly all of them read the model, so it must be set
 * before they are called. The cart methods work on the cart from AbsShopCartManager.getOpening()
 * and first look up the cart's own copy of the commodity with findCommodity.
 */
package com.daltalia.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.constant.MyColors;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.NullUtils;
import com.daltalia.utils.UiUtils;
import com.daltalia.view.TagIconView;

public class SupplierCommodityItemViewDecorate extends BaseSupplierCommodityViewDecorate {

    public SupplierCommodityItemViewDecorate() {
        super();
    }

    public SupplierCommodityItemViewDecorate(SupplierCommodityModel model) {
        super(model);
    }

    /**
     * The unit name gets a leading slash before it goes to getPriceText: a unit of 箱 is passed as
     * "/箱" next to "￥" and the price.
     */
    public void setPrice(TextView price) {

        price.setText(UiUtils.getPriceText("￥", getModel().getPrice(), "/"+getModel().saleUnitName));
    }

    /**
     * Unlike setSalesView, this always highlights the figure and never changes the enabled state,
     * even when monthly sales are 0.
     */
    public void setSale(TextView stock) {
        stock.setText(UiUtils.getColorText("月销量:  "
                + getModel().monthAheadDayPiece + "件",
                String.valueOf(getModel().monthAheadDayPiece), MyColors.yellow));
    }

    /**
     * getColorText gets the whole label and the substring to colour: stock 5 gives "库存:  5件" with
     * "5" in yellow, while stock 0 gives the plain label on a disabled view.
     */
    public void setRestoryView(TextView change_limit) {
        if (getModel().stock > 0)
        {
            change_limit.setText(UiUtils.getColorText("库存:  "
                            + getModel().stock + "件",
                    String.valueOf(getModel().stock), MyColors.yellow));
            change_limit.setEnabled(true);
        } else
        {
            change_limit.setText("库存:  "
                    + getModel().stock + "件");
            change_limit.setEnabled(false);
        }
    }

    /**
     * Same pattern as the stock label, but keyed on monthly sales rather than stock.
     */
    public void setSalesView(TextView change_limit) {
        if (getModel().monthAheadDayPiece > 0)
        {
            change_limit.setText(UiUtils.getColorText("月销量:  "
                            + getModel().monthAheadDayPiece + "件",
                    String.valueOf(getModel().monthAheadDayPiece), MyColors.yellow));
            change_limit.setEnabled(true);
        } else
        {
            change_limit.setText("月销量:  "
                    + getModel().monthAheadDayPiece + "件");
            change_limit.setEnabled(false);
        }
    }

    /**
     * Keyed on stock, not on the weight itself, so the weight loses its highlight and the view is
     * disabled once the item is out of stock.
     */
    public void setStandardView(TextView change_limit) {
        if (getModel().stock > 0)
        {
            change_limit.setText(UiUtils.getColorText("规格: " + "一件约"
                            + getModel().unitWeight + "斤",
                    String.valueOf(getModel().unitWeight), MyColors.yellow));
            change_limit.setEnabled(true);
        } else
        {
            change_limit.setText("规格: " + "一件约"
                    + getModel().unitWeight + "斤");
            change_limit.setEnabled(false);
        }
    }



    public void setOrigin(TextView text) {
        if (getModel().stock > 0)
        {
            // avoidEmptyString wraps both the full label and the part to highlight, so the two
            // strings stay in step.
            text.setText(UiUtils.getReferenceTextGreen("产地: " + NullUtils.avoidEmptyString(mModel.localityName), NullUtils.avoidEmptyString(mModel.localityName)));
        } else
        {
            text.setText("产地: " + NullUtils.avoidEmptyString(mModel.localityName));
            text.setEnabled(false);
        }
    }

    public void setLevel(TextView level) {
        // An empty level name is replaced in the model itself, so every later reader of levelName
        // sees "其他".
        if (TextUtils.isEmpty(mModel.levelName))
        {
            mModel.levelName = "其他";
        }
        UiUtils.setLevel(level, mModel.level, mModel.levelName);
    }

    public void setDescription(TextView description) {
        // The literal text "null" is treated the same as an empty description and hides the view.
        if (!TextUtils.isEmpty(mModel.descriptive) && !"null".equals(mModel.descriptive))
        {
            description.setVisibility(View.VISIBLE);
            description.setText( mModel.descriptive);
        } else
        {
            description.setVisibility(View.GONE);
        }
        description.setEnabled(mModel.stock > 0 ? true : false);
    }

    public void setPropertie(TextView text) {
        // The view is optional here; a null view is skipped without error.
        if (text != null)
        {
            if (TextUtils.isEmpty(mModel.propertiesValueStr))
            {
                text.setVisibility(View.GONE);
            } else
            {
                text.setVisibility(View.VISIBLE);
                text.setText("属性: " + mModel.propertiesValueStr);
            }
            text.setEnabled(mModel.stock > 0 ? true : false);

        }
    }

    public void showSpcialTag(ImageView others_label) {
        others_label.setVisibility(isSpecial() ? View.VISIBLE : View.GONE);
    }

    public void showShopCartTagNum(TagIconView title_view) {
    }

    public void addCommodityToLocalShopCart() {
        SupplierCommodityModel temp = findCommodity(getModel());
        // Only a commodity that is not in the open cart yet is added; an existing cart entry is
        // left unchanged.
        if (temp == null) {
            AbsShopCartManager.getOpening().addCommodity(getModel());
        }
    }
    public void reduceCommodityToLocalShopCart() {
        // No cart entry: this model's own quantity is lowered. Cart entry at 1: set to 0, and the
        // entry is not removed here. Otherwise, 3 becomes 2.
        SupplierCommodityModel temp = findCommodity(getModel());
        if (temp == null) {
            getModel().quantity--;
        } else if (temp.quantity == 1) {
            temp.quantity = 0;
        } else {
            temp.quantity--;
        }
    }

    public SupplierCommodityModel findCommodity(SupplierCommodityModel model) {
        return AbsShopCartManager.getOpening().findCommodity(model);

    }

    public boolean updateCommodity(SupplierCommodityModel model) {
        return AbsShopCartManager.getOpening().updataCommodity(model.supplyStoreId, model);
    }

    public int getQuanityValue(SupplierCommodityModel mod) {
        // A null from findCommodity reads as quantity 0, so the lookup result can be passed in
        // directly.
        return mod != null ? mod.quantity : 0;
    }

    public void showQuantiyTips(int value, TextView cdii_commodity_repertry_tips) {
        // The tip shows only when the value is above stock: with stock 10, a value of 11 shows it
        // and a value of 10 hides it.
        cdii_commodity_repertry_tips.setVisibility(value > getModel().stock ? View.VISIBLE : View.GONE);
    }

    public void showQuantiyTips(int value, TextView cdii_commodity_repertry_tips, String text) {
        cdii_commodity_repertry_tips.setText(text);
        cdii_commodity_repertry_tips.setVisibility(value > getModel().stock ? View.VISIBLE : View.GONE);
    }

    public void setShopName(TextView name, View v) {
        name.setText(getModel().supplyStoreName);
        // The companion view hides when the store name is empty, while the name view itself is
        // always filled.
        v.setVisibility(TextUtils.isEmpty(getModel().supplyStoreName) ? View.GONE : View.VISIBLE);
        name.setEnabled(getModel().stock>0);
    }

    public void setBrand(TextView brand) {
        // A null or empty brand hides the view, so the "品牌:  null" text set just below is never
        // visible.
        brand.setVisibility(TextUtils.isEmpty(getModel().brandName) ? View.GONE : View.VISIBLE);
        brand.setText("品牌:  "+ getModel().brandName);
        brand.setEnabled(getModel().stock>0);
    }
}
