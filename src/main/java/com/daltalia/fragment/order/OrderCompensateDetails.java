/*
 * Shows the compensation entries of one retail order in a plain list. The order id comes in
 * through getInstance and the arguments bundle, and initData reads it back. initData also sets up
 * the title and adapter, then posts this fragment with a 220 ms delay, so run fetches the entries.
 * The obj array of a successful response is parsed into OrderCompensateModel rows and appended;
 * when success is false, the server message is toasted. The title's left button pops the back
 * stack.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.OrderCompensateModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is suppressed because the order id arrives through a private constructor; it also puts the
 * id in the arguments, from which a fragment the system re-creates reads it back.
 */
@SuppressLint("ValidFragment")
public class OrderCompensateDetails extends UmengBaseFragment implements View.OnClickListener, DefaultAdapter.Callback<OrderCompensateModel> {

    private TitleView mTitleView;
    private ListView mListView;
    private List<OrderCompensateModel> mDatas;
    private DefaultAdapter<OrderCompensateModel> mAdapter;
    /**
     * Order id used in the request. initData re-reads it from the arguments, so an instance
     * created through either constructor ends up with the same value.
     */
    private int mRetailOrderId;

    /**
     * This is the app's way to create the fragment, since the constructor with the id is private.
     */
    public static final BaseFragment getInstance(int retailOrderId) {
        return new OrderCompensateDetails(retailOrderId);
    }

    private OrderCompensateDetails(int retailOrderId) {
        mRetailOrderId = retailOrderId;
        // Storing the id in the arguments lets a copy built by the no-arg constructor restore it
        // in initData.
        Bundle args = new Bundle();
        args.putInt("retailOrderId", retailOrderId);
        setArguments(args);
    }

    /** For the system's re-creation (rotation, process restore). */
    public OrderCompensateDetails() {
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_compensate_details_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // Overwrites the field from the arguments, so the arguments are the one source of the id.
        mRetailOrderId = getArguments().getInt("retailOrderId");
        mTitleView = findView(R.id.title_view);
        mListView = findView(R.id.listview_lv);
        mDatas = new ArrayList<OrderCompensateModel>();
        mAdapter = new DefaultAdapter<OrderCompensateModel>(activity, mDatas, R.layout.order_compensate_details_item,
                this);
        mTitleView.setTitleText("订单赔付详情");
        mListView.setAdapter(mAdapter);

        // run, which sends the request, is scheduled 220 ms later through the base handler instead
        // of being called directly.
        getHandler().postDelayed(this, 220);
    }

    @Override
    public void initListener(View... view) {
        mTitleView.setLeftButtonListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title's left button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.title_left_btn:
                FragmentUtil.popBackStack(getActivity());
                break;
        }
    }

    @Override
    public void run() {
        // The request body is built from the order id alone.
        JSONObject json = OrderCompensateModel.genResqustJSON(mRetailOrderId);
        JsonUtil.request(this, URLS.orderCompensateDetail, json, new BufferDialogJsonCallback(getActivity(), true) {
            @Override
            public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                // On success obj is an array. Entries are appended to mDatas rather than replacing
                // it, and the adapter is notified only when at least one entry arrived.
                if (jsonObject.getBooleanValue("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        mDatas.addAll(JSON.parseArray(jsonArray.toJSONString(), OrderCompensateModel.class));
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When success is false, the server's msg is toasted as it is.
                    ToastUtil.shortToast(getContext(), jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Throwable t, int responseCode, String msg) {
                ToastUtil.shortToast(getContext(), AppUtils.getString(OrderCompensateDetails.this,
                        R.string.network_error));
            }
        });
    }

    @Override
    public void setItemData(ViewHolder holder, List<OrderCompensateModel> adapterDatas, int position) {
        // The row's model is read from mDatas, the list this adapter was built over.
        OrderCompensateModel model = mDatas.get(position);
        // The thumbnail URL is a fixed product-image base path followed by productImg.
        BitmapLoader.loader(holder.getView(R.id.ocdl_prod_img_iv), "http://image.shop.example/supply/product/" + model.productImg,
                ((MainActivity) activity).getProdctBitmap());
        // The level label is shown through UiUtils.setLevel only when a level name exists.
        // Otherwise it is made INVISIBLE, which keeps its space in the row.
        if ((!TextUtils.isEmpty(String.valueOf(model.level))) && (!TextUtils.isEmpty(model.getLevelName()))) {
            holder.setVisibility(R.id.ocdl_level_tv, View.VISIBLE);
            UiUtils.setLevel((TextView) holder.getView(R.id.ocdl_level_tv), model.level, model.getLevelName());
        } else {
            holder.setVisibility(R.id.ocdl_level_tv, View.INVISIBLE);
        }
        // The origin name is highlighted in green, and the compensation amount gets a "￥" prefix.
        holder.setText(R.id.ocdl_prodname_tv, model.productName)
                .setText(R.id.ocdl_origin_tv,
                        UiUtils.getColorText("产地 : " + model.getLocalityName(),
                                model.getLocalityName(), MyColors.green)).setText(R.id.ocdl_pack_tv, "包装 : " + model.getPackName())
                .setText(R.id.ocdl_compensate_cause_tv, model.deductSallerProductMoneyCause)// 赔付理由
                .setText(R.id.ocdl_compensate_money_tv, "￥" + model.deductSallerProductMoney)// 赔付金额
                .setText(R.id.ocdl_compensate_way_tv, model.deductMoneyWhereToGo);// 赔付去向
    }
}
