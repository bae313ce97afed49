/*
 * Binds one supplier commodity row in a list adapter: it fills the image, the text fields, the
 * price and the sold-out state from a SupplierCommodityModel, and wires a quantity editor to the
 * opening shopping cart. Every quantity change, whether typed or made with the minus or plus
 * button, updates the model, adds the commodity to the cart or removes it, then recounts the whole
 * list through updataCount. updataCount refreshes the two summary TextViews and posts a
 * BtnStatusEvent on EventBus. The static flag SupplierOpeningCommodity.mOpen decides whether the
 * editor is shown and whether the detail click opens anything. The fragment's activity is cast to
 * MainActivity to get the placeholder bitmap, so it must be one.
 */
package com.daltalia.impl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltalia.combination.EditQuantityView;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.CommodityDetail;
import com.daltalia.fragment.commodity.SupplierOpeningCommodity;
import com.daltalia.fragment.other.PreviewBigImg;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.MainActivity;
import com.daltalia.model.BtnStatusEvent;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.utils.InputMethodKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenCommodityItemDataImpl implements DefaultAdapter.Callback<SupplierCommodityModel> {
    public static final String TAG = "OpenCommodityItemDataImpl";
    private final BaseFragment baseFragment;
    /**
     * Id of the row view that opens the commodity detail. It takes effect only when both this and
     * origin are positive.
     */
    private int viewId = -1;
    /**
     * Together with viewId, this must be positive before the store name and the detail click are
     * bound.
     */
    private int origin = -1;
    private TextView varietyTv;
    private TextView quantityTv;
    private Context context;

    public OpenCommodityItemDataImpl(BaseFragment baseFragment, TextView varietyTv, TextView quantityTv, int viewId, int origin) {
        this.baseFragment = baseFragment;
        // The fragment's activity is also kept as the Context used for resources and for hiding
        // the keyboard.
        this.context = this.baseFragment.activity;
        this.varietyTv = varietyTv;
        this.quantityTv = quantityTv;
        this.viewId = viewId;
        this.origin = origin;
    }

    public OpenCommodityItemDataImpl(BaseFragment baseFragment, TextView varietyTv, TextView quantityTv) {
        // Delegates to the four-argument constructor, which ends with viewId -1 and origin 1, so
        // no detail click is bound.
        this(baseFragment, varietyTv, quantityTv, -1);
    }

    public OpenCommodityItemDataImpl(BaseFragment baseFragment, TextView varietyTv, TextView quantityTv, int viewId) {
        // Always passes viewId -1 and origin 1, so the positive check in setItemData fails and the
        // store name and detail click stay unbound.
        this(baseFragment, varietyTv, quantityTv, -1, 1);
    }

    @Override
    public void setItemData(ViewHolder holder, final List<SupplierCommodityModel> adapterDatas, int position) {
        final SupplierCommodityModel commodity = adapterDatas.get(position);
        final EditQuantityView editQuantityView = (EditQuantityView) holder.retrieveView(R.id.eqv_edit_quantity_view);
        // Clears any image click listener first, because a recycled row may still hold the
        // previous commodity's preview. A listener is set again only when this commodity has
        // images to preview.
        holder.setOnClickListener(R.id.sccli_icon_rl, null);
        // An mOpen value of "0" hides the quantity editor. Any other value, including null, shows
        // it.
        if ("0".equals(SupplierOpeningCommodity.mOpen)) {
            holder.retrieveView(R.id.eqv_edit_quantity_view).setVisibility(View.GONE);
        } else {
            holder.retrieveView(R.id.eqv_edit_quantity_view).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(commodity.productImg)) {//商品图片显示判断
            // productImg is a comma-separated list of file names. For "a.jpg,b.jpg" the thumbnail
            // is the base URL plus "a.jpg", and the preview list gets "a_src.jpg" and "b_src.jpg".
            // replace changes every dot, not just the last one. Entries of length 1 or less are
            // skipped. The preview list is filled only when there are two or more entries, so a
            // single image gives no preview click.
            String[] imgs = commodity.productImg.split(",");
            String commImg = "";
            if (imgs != null && imgs.length > 0) {
                final List<String> imglist = new ArrayList<String>();
                for (int j = 0; j < imgs.length; j++) {
                    if (imgs[j].length() > 1) {
                        if (TextUtils.isEmpty(commImg)) {
                            commImg = "http://image.shop.example/supply/product/" + imgs[j];
                        }
                        if (imgs.length > 1) {
                            imglist.add("http://image.shop.example/supply/product/" + imgs[j].replace(".", "_src."));
                        }
                    }
                }
                // Loads the first usable image into the icon, with MainActivity's product bitmap
                // passed in. If no entry was usable, commImg is still the empty string.
                BitmapLoader.loader(holder.retrieveView(R.id.scli_icon_iv), commImg, ((MainActivity) baseFragment.activity).getProdctBitmap(), true);
                if (imglist.size() > 0) {
                    holder.setOnClickListener(R.id.sccli_icon_rl, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FragmentUtil.switchOut((FragmentActivity) baseFragment.activity, baseFragment, new PreviewBigImg(imglist));
                        }
                    });
                }
            }
        } else {
            // With no image names, the product bitmap is set as the icon's background.
            holder.retrieveView(R.id.scli_icon_iv).setBackgroundDrawable(new BitmapDrawable(context.getResources(), ((MainActivity) baseFragment.activity).getProdctBitmap()));
        }
        // Only special == 1 shows the sale badge. INVISIBLE keeps the badge's layout space, so the
        // row does not shift.
        holder.setVisibility(R.id.scli_sale_icon_iv, commodity.special == 1 ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.scli_name_tv, commodity.productName);
        //商品编码
        holder.setText(R.id.scli_product_number_tv, "商品编码 : " + commodity.productNumber).setVisibility(R.id.scli_product_number_tv, (TextUtils.isEmpty(commodity.productNumber)) ? View.GONE : View.VISIBLE);
        //商品描述
        if (!TextUtils.isEmpty(commodity.descriptive) && !"null".equals(commodity.descriptive)) {
            // The description is hidden when it is empty or is the literal text "null".
            holder.setVisibility(R.id.scli_desc_tv, View.VISIBLE)
                    .setText(R.id.scli_desc_tv, commodity.descriptive);
        } else {
            holder.setVisibility(R.id.scli_desc_tv, View.GONE);
        }
        // 商品属性
        if (!TextUtils.isEmpty(commodity.propertiesValueStr)) {
            // The properties line is shown disabled when stock is 0 or below.
            holder.setVisibility(R.id.scli_properties_value_str_tv, View.VISIBLE)
                    .setText(R.id.scli_properties_value_str_tv, "属性 : " + commodity.propertiesValueStr)
                    .setEnabled(R.id.scli_properties_value_str_tv, commodity.stock <= 0 ? false : true);
        } else {
            holder.setVisibility(R.id.scli_properties_value_str_tv, View.GONE);
        }

        // 商品包装
        if (!TextUtils.isEmpty(commodity.packName)) {
            holder.setText(R.id.scli_pack_tv, "包装 : " + commodity.packName).setVisibility(R.id.scli_pack_tv, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.scli_pack_tv, View.GONE);
        }

        if (!TextUtils.isEmpty(String.valueOf(commodity.level)) && !TextUtils.isEmpty(commodity.levelName)) {
            holder.setVisibility(R.id.scli_level_tv, View.VISIBLE);
            UiUtils.setLevel((TextView) holder.getView(R.id.scli_level_tv), commodity.level, commodity.levelName);
        } else {
            // INVISIBLE rather than GONE keeps the level slot's space in the row.
            holder.setVisibility(R.id.scli_level_tv, View.INVISIBLE);
        }
        TextView originTv = holder.getView(R.id.scli_origin_tv);
        // getView can return null when the row layout has no origin view, hence the check.
        if (originTv != null && !TextUtils.isEmpty(commodity.localityName)) {
            originTv.setText(UiUtils.getColorText("产地 : " + commodity.localityName, commodity.localityName, MyColors.green));
        }
        // A price of "***" goes straight to getPriceText. Any other value is parsed as a double: a
        // negative price leaves the price text untouched, and a non-numeric one throws
        // NumberFormatException.
        if (!"***".equals(commodity.getPrice())) {
            if (Double.parseDouble(commodity.getPrice()) >= 0) {
                holder.setText(R.id.scli_price_iv, UiUtils.getPriceText("￥", commodity.getPrice(), "/" + commodity.saleUnitName));
            }
        } else {
            holder.setText(R.id.scli_price_iv, UiUtils.getPriceText("￥", commodity.getPrice(), "/" + commodity.saleUnitName));
        }
        // The stock and monthly-sales numbers are passed as the part to color in yellow. For
        // example, stock 8 gives "库存 : 8件" with "8" highlighted.
        holder.setText(R.id.scli_inventory_iv, UiUtils.getColorText("库存 : " + commodity.stock + "件", String.valueOf(commodity.stock), MyColors.yellow));
        holder.setText(R.id.scli_sale_iv, UiUtils.getColorText("月销量 : " + commodity.monthAheadDayPiece + "件", String.valueOf(commodity.monthAheadDayPiece), MyColors.yellow));
        if (TextUtils.isEmpty(commodity.brandName)) {
            holder.setVisibility(R.id.scli_brand_iv, View.GONE);
        } else {
            holder.setText(R.id.scli_brand_iv, "品牌 : " + commodity.brandName).setVisibility(R.id.scli_brand_iv, View.VISIBLE);
        }
        // Both branches set the same standard text and make it visible, so unitWeight only changes
        // the number shown.
        if (commodity.unitWeight > 1) {
            SpannableString colorText = UiUtils.getColorText("规格 : 一件约" + commodity.unitWeight + "斤", String.valueOf(commodity.unitWeight), MyColors.yellow);
            holder.setText(R.id.scli_standard_iv, colorText)
                    .setVisibility(R.id.scli_standard_iv, View.VISIBLE);
        } else {
            SpannableString colorText = UiUtils.getColorText("规格 : 一件约" + commodity.unitWeight + "斤", String.valueOf(commodity.unitWeight), MyColors.yellow);
            holder.setText(R.id.scli_standard_iv, colorText).setVisibility(R.id.scli_standard_iv, View.VISIBLE);
        }
        // When the opening cart already holds this commodity with book "0", the cart's quantity
        // replaces the model's. Rows rebuilt from fresh data then show what is already in the
        // cart.
        SupplierCommodityModel findCommodity = AbsShopCartManager.getOpening().findCommodity(commodity);
        if (findCommodity != null && "0".equals(findCommodity.book)) {
            commodity.quantity = findCommodity.quantity;
        }

        // Recounts the summary on each bind, so the totals follow the cart quantities copied in
        // just above.
        updataCount(adapterDatas);
        // A new watcher is built on every bind; the one of the row's earlier bind (kept in the
        // view's tag) is removed below, so a recycled row never writes to its previous commodity.
        MyTextWatcher watcher = new MyTextWatcher(position) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or "0" sets the quantity to 0 and removes the commodity from the
                // cart. Otherwise the text is parsed: typing "12" sets the quantity to 12 and adds
                // the commodity. Text that is not a valid int throws NumberFormatException.
                if (!TextUtils.isEmpty(s) && !"0".equals(s.toString())) {
                    commodity.quantity = Integer.valueOf(s.toString());
                    AbsShopCartManager.getOpening().addCommodity(commodity);
                } else {
                    commodity.quantity = 0;
                    AbsShopCartManager.getOpening().removeCommodity(commodity);
                }
                updataCount(adapterDatas);
            }
        };

        editQuantityView.removeTextChangedListener((MyTextWatcher) editQuantityView.getTag());
        editQuantityView.setTag(watcher);
        // setTextQuantity runs before addTextChangedListener in this chain, so showing the bound
        // quantity does not fire the new watcher or touch the cart.
        editQuantityView
                .setTextQuantity(String.valueOf(commodity.quantity))
                .addTextChangedListener(watcher)
                .setReduceOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hides the keyboard for the quantity field before changing the
                                // value by button.
                                InputMethodKeyboardUtils.forceHideKeyboard(context, editQuantityView.getQuantityEt());
                                // At 0 or below, the value is clamped to 0 and the cart and
                                // summary are left unchanged.
                                if (commodity.quantity <= 0) {
                                    commodity.quantity = 0;
                                } else {
                                    commodity.quantity--;
                                    editQuantityView.setTextQuantity(String.valueOf(commodity.quantity));
                                    // Reaching 0 removes the commodity from the cart. Any other
                                    // value re-adds it with the new quantity. For example, 3
                                    // becomes 2 and the cart is updated.
                                    if (commodity.quantity == 0) {
                                        AbsShopCartManager.getOpening().removeCommodity(commodity);
                                    } else {
                                        AbsShopCartManager.getOpening().addCommodity(commodity);
                                    }
                                    updataCount(adapterDatas);
                                }
                            }
                        }
                )
                .setAddOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InputMethodKeyboardUtils.forceHideKeyboard(context, editQuantityView.getQuantityEt());
                                // For example, quantity 2 becomes 3, the field shows "3", the cart
                                // is updated and the summary is recounted.
                                commodity.quantity++;

                                editQuantityView.setTextQuantity(String.valueOf(commodity.quantity));
                                AbsShopCartManager.getOpening().addCommodity(commodity);

                                updataCount(adapterDatas);
                            }
                        }
                );
        // The store name and detail click are bound only when the row was built with a positive
        // viewId and origin.
        if (viewId > 0 && origin > 0) {
            if (!TextUtils.isEmpty(commodity.storeName)) {
                holder.setText(R.id.scli_shopname_tv, "供应商 : " + commodity.storeName).setVisibility(R.id.scli_shopname_tv, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.scli_shopname_tv, View.GONE);
            }
            holder.setOnClickListener(viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail opens only when mOpen is exactly "1". The fragment is handed over
                    // as the back-update callback only if it implements OnBackUpdatData.
                    if ("1".equals(SupplierOpeningCommodity.mOpen)) {
                        FragmentUtil.switchOut(baseFragment.getActivity(), baseFragment, FragmentFactory.genCommodityDetial(0, CommodityDetail.FromType.Store, commodity, baseFragment instanceof OnBackUpdatData ? (OnBackUpdatData) baseFragment : null));
                    }
                }
            });
        }

        // Below 1 in stock, every editor control is disabled, the sold-out mark is shown, and the
        // inventory and origin lines are rewritten as plain text without the color spans.
        if (commodity.stock < 1) {
            editQuantityView
                    .setQuantityEnabled(false)
                    .setAddEnabled(false)
                    .setReduceEnabled(false);
            holder.setVisibility(R.id.scli_sold_out_iv, View.VISIBLE)
                    .setText(R.id.scli_inventory_iv, "库存 : " + commodity.stock + "件")
                    .setText(R.id.scli_origin_tv, "产地 : " + commodity.localityName)
                    .setEnabled(R.id.scli_origin_tv, false)
                    .setEnabled(R.id.scli_inventory_iv, false)
                    .setEnabled(R.id.scli_standard_iv, false)
                    .setEnabled(R.id.scli_brand_iv, false)
                    .setEnabled(R.id.scli_shopname_tv, false)
                    .setEnabled(R.id.scli_pack_tv, false);
        } else {
            // Re-enables everything explicitly, because a recycled row may have been bound to a
            // sold-out commodity before.
            editQuantityView
                    .setQuantityEnabled(true)
                    .setAddEnabled(true)
                    .setReduceEnabled(true);
            holder.setVisibility(R.id.scli_sold_out_iv, View.INVISIBLE)
                    .setEnabled(R.id.scli_origin_tv, true)
                    .setEnabled(R.id.scli_inventory_iv, true)
                    .setEnabled(R.id.scli_standard_iv, true)
                    .setEnabled(R.id.scli_brand_iv, true)
                    .setEnabled(R.id.scli_shopname_tv, true)
                    .setEnabled(R.id.scli_pack_tv, true);
        }
    }

    /**
     * Counts rows with a positive quantity and sums those quantities. Quantities of 2, 0 and 3
     * give "2个商品" and "共5件" and post BtnStatusEvent(true). An empty list, or one with all
     * quantities at 0 or below, shows zeros and posts false.
     */
    public void updataCount(List<SupplierCommodityModel> datas) {
        //一行
        int hang = 0;
        //总数
        int sumNum = 0;
        for (SupplierCommodityModel item : datas) {
            if (item.quantity > 0) {
                hang++;
                sumNum += item.quantity;
            }
        }
        // An event is posted on every call, even when the totals have not changed.
        if (sumNum > 0) {
            EventBus.getDefault().post(new BtnStatusEvent(true));
        } else {
            EventBus.getDefault().post(new BtnStatusEvent(false));
        }
        varietyTv.setText(hang + "个商品");
        quantityTv.setText("共" + sumNum + "件");
    }

}
