/*
 * Shows search results as rows of supplier commodities, each with a quantity editor, and hands
 * most display and cart work to the shared decorate object mbiz. mbiz holds one current model, so
 * the code points it at a row's model with setModel before any row-specific call. Quantity edits,
 * image taps and row taps become Handler messages. Their what codes come from
 * SearchCommodityResultViewDelegate, which updates the bottom bar or navigates. Each edit recounts
 * totals over the whole list and posts them for the bottom bar.
 */
package com.daltalia.fragment.commodity.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.combination.EditQuantityView;
import com.daltalia.distributors.R;
import com.daltalia.impl.MyTextWatcher;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.other.SupplierCommodityItemViewDecorate;
import com.daltalia.utils.DurX;
import com.daltalia.utils.NumberFormatUtils;
import com.cynovio.utils.InputMethodKeyboardUtils;

public class SearchCommodityResultAdapter extends BaseAdapter<SupplierCommodityModel> {
    public final String TAG = "SearchCommodityResultAdapter";

    /**
     * Target of every Message.obtain below; the delegate passes its own handler so messages reach
     * its handleMessage.
     */
    private Handler mHandler;

    /**
     * Shared across all rows and stateful through setModel, so whichever model was set last is the
     * one its show and cart methods act on.
     */
    protected SupplierCommodityItemViewDecorate mbiz;


    public SearchCommodityResultAdapter(Context context, @LayoutRes int resource,
                                        Handler handler, SupplierCommodityItemViewDecorate biz) {
        // Starts with no list; getLists may stay null until the owner calls setLists, a case
        // reflashSumView handles.
        super(context, null, resource);
        mHandler = handler;
        mbiz = biz;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The watcher is attached only when a view is first inflated, so recycled views never
        // stack extra listeners; the constructor's position is that of the first row only.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            final EditQuantityView editQuantityView = ViewHolder.get(convertView, R.id.eqv_edit_quantity_view);
            final TextView Quatips = ViewHolder.get(convertView, R.id.scli_commodity_repertry_tips);
            MyTextWatcher textWatcher = new MyTextWatcher(position) {
                @Override
                public void afterTextChanged(Editable s) {
                    // Recycled views show other rows, so the real row comes from the tag that
                    // showViewData rewrites on every bind, not from the captured position.
                    Integer po = (Integer) editQuantityView.getQuantityEt().getTag(R.id.tag_edit);
                    SupplierCommodityModel model = getItem(po);
                    mbiz.setModel(model);
                    int value = NumberFormatUtils.parseInt(s.toString());
                    // Zero or negative input is stored as 0 and does not touch the cart; for
                    // example "5" keeps 5 and adds the model to the local cart, while "-2" stores
                    // 0.
                    if (value <= 0) {
                        value = 0;
                    } else {
                        mbiz.addCommodityToLocalShopCart();
                    }
                    model.quantity = value;
                    mbiz.showQuantiyTips(value, Quatips);
                    // Totals are rebuilt from every row after each keystroke, not adjusted by a
                    // delta.
                    reflashSumView();
                }
            };
            editQuantityView.addTextChangedListener(textWatcher);
        }
        // Runs for both new and recycled views, which is what keeps the position tag current.
        showViewData(convertView, getItem(position), position);
        return convertView;
    }

    /***
     * ######### 价格计算的步骤 ############
     * 1，根据在本地购物车查询是否存在 ,如果本地不存在  ，读取商品本身的数据
     * 2，根据本地购物车中查询的数据,如果存在,set到显示的商品数据来调整购物车的数量和显示的价格
     */


    @Override
    public void showViewData(final View v, SupplierCommodityModel commodity,
                             final int position) {
        //显示商品的数量
        EditQuantityView editQuantityView = ViewHolder.get(v, R.id.eqv_edit_quantity_view);
        //在本地购物查询的model
        SupplierCommodityModel findCommodity = mbiz.findCommodity(commodity);
        // A local cart entry overrides the shown quantity only when its book field is "0";
        // otherwise the row keeps the commodity's own quantity.
        if (findCommodity != null) {
                if("0".equals(findCommodity.book)){
                    commodity.quantity = findCommodity.quantity;
                    mbiz.updateCommodity(commodity);
                    setItem(position,commodity);
                }
        }

        // Must come before every mbiz call below, since they all read this row's model.
        mbiz.setModel(commodity);

        /** 设置 标记 **/
        editQuantityView.getQuantityEt().setTag(R.id.tag_edit, position);
        /** 商品的库存 **/
        editQuantityView.setMaxValue(mbiz.getModel().stock);
        // Tip follows the quantity merged from the cart just above.
        mbiz.showQuantiyTips(mbiz.getModel().quantity, ViewHolder.getText(v, R.id.scli_commodity_repertry_tips));
        editQuantityView.setQuantityValue(mbiz.getModel().quantity)
                .setReduceAfterListener(new EditQuantityView.IClickAfterListerner() {

                    @Override
                    public void onClickAfter(int value, View button) {
                        // After a reduce click the keyboard is closed and the tip is redrawn for
                        // the new quantity.
                        hideInput(button);
                        mbiz.showQuantiyTips(mbiz.getModel().quantity, ViewHolder.getText(v, R.id.scli_commodity_repertry_tips));
                    }
                })
                .setAddAfterListener(new EditQuantityView.IClickAfterListerner() {

                    @Override
                    public void onClickAfter(int value, View button) {
                        // Passes the row view rather than the clicked button, unlike the reduce listener.
                        hideInput(v);
                        // An add click puts the current mbiz model into the local cart.
                        mbiz.addCommodityToLocalShopCart();
                    }
                });
        mbiz.showSpcialTag(ViewHolder.getImg(v, R.id.scli_sale_icon_iv));
        String imgUrl = mbiz.getImg(0);
        // The image loads only when mbiz reports images and index 0 yields a non-empty URL;
        // otherwise the view keeps whatever it last showed.
        if (mbiz.hasImg() && !TextUtils.isEmpty(imgUrl)) {
            ViewHolder.setNetHead(v, R.id.scli_icon_iv,
                    imgUrl);
            if (mbiz.hasBigImg()) {
                // Large-image tapping is wired only when big images exist.
                ViewHolder.get(v, R.id.sccli_icon_rl).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DurX.DurXAnimator amin = DurX.putOn(v).animate();
                        // Scales 1 to 0.9 over 200 ms with overshoot, and only posts the big-image
                        // message once the animation ends.
                        amin.interpolator(new OvershootInterpolator()).scale(1.f, .9f).duration(200).end(new DurX.Listeners.End() {
                            @Override
                            public void onEnd() {
                                toBigImgView(position);
                            }
                        });
                    }
                });
            }
        }

        // Stock of 0 or below locks the field and both buttons; for example stock 0 disables all
        // three and shows the sold-out mark below.
        if (commodity.stock <= 0) {
            editQuantityView.setQuantityEnabled(false).setAddEnabled(false).setReduceEnabled(false);
        } else {
            editQuantityView.setQuantityEnabled(true).setAddEnabled(true).setReduceEnabled(true);
        }
        // Sold-out image shows for stock 0 or less, for example VISIBLE at stock 0.
        ViewHolder.get(v, R.id.scrli_sold_out_iv).setVisibility((commodity.stock > 0) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the row layout steady when the tag is off.
        ViewHolder.get(v, R.id.scli_sale_icon_iv).setVisibility(mbiz.isSpecial() ? View.VISIBLE : View.INVISIBLE);
        ViewHolder.get(v, R.id.scli_sale_icon_iv).setBackgroundResource(mbiz.setDrawableId());

        ViewHolder.setText(v, R.id.scli_name_tv, commodity.productName);
        mbiz.setDescription(ViewHolder.getText(v, R.id.scli_desc_tv));
        TextView productNumberTv = ViewHolder.get(v, R.id.scli_product_number_tv);
        // An empty product number hides the line; the text is still set either way.
        productNumberTv.setVisibility(TextUtils.isEmpty(commodity.productNumber) ? View.GONE : View.VISIBLE);
        productNumberTv.setText("商品编码 : " + commodity.productNumber);

        mbiz.setDescription(ViewHolder.getText(v, R.id.scli_desc_tv));
        mbiz.setPropertie(ViewHolder.getText(v, R.id.scli_properties_value_str_tv));
        /**设置动态的价格 **/
        mbiz.setPrice(ViewHolder.getText(v, R.id.scli_price_iv));
        mbiz.setRestoryView(ViewHolder.getText(v, R.id.scli_inventory_iv));
        mbiz.setSalesView(ViewHolder.getText(v, R.id.scli_sales_count));
        mbiz.setStandardView(ViewHolder.getText(v, R.id.scli_standard_iv));
        mbiz.setOrigin(ViewHolder.getText(v, R.id.scli_origin_tv));
        mbiz.setLevel(ViewHolder.getText(v, R.id.scli_level_tv));
        mbiz.setBrand(ViewHolder.getText(v, R.id.scli_brand_tv));
        mbiz.setShopName(ViewHolder.getText(v, R.id.scli_shopname_tv), ViewHolder.get(v, R.id.scli_shopname_ll));
        // Tapping the data area sends this row's position so the delegate can open that
        // commodity's detail.
        ViewHolder.get(v, R.id.scli_data_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toCommodityDetail(position);
            }
        });
    }


    /**
     * Keyboard helpers act on the adapter's context and the given view.
     */
    public void hideInput(final View v) {
        InputMethodKeyboardUtils.forceHideKeyboard(getContext(), v);
    }

    public void showInput(final View v) {
        InputMethodKeyboardUtils.forceShowKeyboard(getContext(), v);
    }


    /**
     * 重新加载 总视图
     */
    public void reflashSumView() {
        // Counts rows with a positive quantity and sums those quantities; for quantities 2, 0 and
        // 3 this gives individual 2, editedCount 5 and btnstatus true.
        if (getLists() != null) {
            int individual = 0;
            int editedCount = 0;
            for (SupplierCommodityModel supplierCommodityModel : getLists()) {
                if (supplierCommodityModel.quantity > 0) {
                    individual += 1;
                    editedCount += supplierCommodityModel.quantity;
                }
            }

            Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_REFLASH_SUM_VIEW);
            Bundle bundle = new Bundle();
            bundle.putInt("individual", individual);
            bundle.putInt("editedCount", editedCount);
            if (editedCount > 0) {
                bundle.putBoolean("btnstatus", true);
            } else {
                bundle.putBoolean("btnstatus", false);
            }
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            // With no list the bar is reset to zeros and the confirm button is disabled.
            Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_REFLASH_SUM_VIEW);
            Bundle bundle = new Bundle();
            bundle.putInt("individual" , 0);
            bundle.putInt("editedCount" , 0);
            bundle.putBoolean("btnstatus", false);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }


    /**
     * The position travels in arg1; the delegate looks up that item's big images.
     */
    public void toBigImgView(int pos) {
        Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_SHOW_TO_BIG_IMG_VIEW);
        msg.arg1 = pos;
        msg.sendToTarget();
    }

    public void toCommodityDetail(int position) {
        Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_TO_COMMODITY_DETAIL);
        msg.arg1 = position;
        msg.sendToTarget();
    }

    /**
     * Asks the delegate to smooth-scroll the list to the position in arg1.
     */
    public void sendListViewSmoothPostion(int position) {
        Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_LV_SMOOTH_POSITION);
        msg.arg1 = position;
        msg.sendToTarget();

    }

}
