/*
 * Shows the per-piece weight breakdown for the items of one retail order. The constructor takes
 * the order id and the item list, and initData posts run() on the handler after 220 ms. run()
 * fetches the weight data for the whole order. On success it stores the "obj" map in mJsonObject
 * before setting an adapter over the item list, so setItemData always has the map when binding.
 * For each row, setItemData fills the product fields, looks up that item's array of weighed pieces
 * by retailOrderItemId, and builds a divider, a summary row and a detail row for each piece.
 */
package com.daltalia.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.main.MainActivity;
import com.daltalia.model.CommodityWeight;
import com.daltalia.model.OrderDetailsItem;
import com.daltalia.utils.Arith;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.utils.ToastUtil;

import java.util.List;

/**
 * 订单详情,单件重量详情
 */
public class WeightDetails extends BaseFragment implements View.OnClickListener, DefaultAdapter.Callback<OrderDetailsItem>{

	private TitleView mTitleView;
	private ListView mListView;
	/**
	 * Order id sent in the weight request; set only by the constructor.
	 */
	private int mRetailOrderId;
	/**
	 * Caller-supplied items; the adapter is built over this list and setItemData reads it by
	 * position.
	 */
	private List<OrderDetailsItem> mCommodityList;
	/**
	 * Response "obj" whose keys are retailOrderItemId values and whose values are arrays of
	 * weighed pieces; null until the request succeeds.
	 */
	private JSONObject mJsonObject;
	
	public WeightDetails(int retailOrderId,List<OrderDetailsItem> list) {
		this.mRetailOrderId = retailOrderId;
		this.mCommodityList = list;
	}
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.weight_details_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mTitleView = findView(R.id.title_view);
		mListView = findView(R.id.wdl_lv);
		
		mTitleView.setTitleText("单件商品重量详情");
		
		// Defers the request to run(); the list shows nothing until a successful response, because
		// the adapter is only set there.
		handler.postDelayed(this, 220);
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setLeftButtonListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			FragmentUtil.popBackStackAndRemove(getActivity(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		JsonUtil.request(this, URLS.showOrderProductWeight, CommodityWeight.genShowOrderProductWeightJson(mRetailOrderId) , new BufferDialogJsonCallback(getActivity(),true) {
			
			@Override
			public void onSucceed(JSONObject jsonObject, int httpCode, byte origin) {
				if(jsonObject.getBooleanValue("success")) {
					// Stored before setAdapter so the first bind of each row already sees the
					// weight map.
					mJsonObject = jsonObject.getJSONObject("obj");
					mListView.setAdapter(new DefaultAdapter<OrderDetailsItem>(activity, mCommodityList,R.layout.weight_details_item,WeightDetails.this));
				} else {
					ToastUtil.shortToast(getContext(), "" + jsonObject.getString("msg"));
				}
				
			}
			
			// Failures are ignored, so no adapter is set and the list stays empty.
			@Override
			public void onFailure(Throwable t, int httpCode, String erroMsg) {
			
			}

		});
	}


	@Override
	public void setItemData(ViewHolder holder, List<OrderDetailsItem> adapterDatas, int position) {
		OrderDetailsItem commodity = mCommodityList.get(position);
		
		// Image URL is the fixed prefix plus productImg; the cast requires the host activity to be
		// MainActivity, which supplies the placeholder bitmap.
		BitmapLoader.loader(holder.retrieveView(R.id.wdi_prod_img_iv), "http://image.freshmarket.example/supply/product/"+ commodity.productImg,((MainActivity)activity).getProdctBitmap(),true);
		
		// special == 1 shows the sale badge; any other value hides it but keeps its space
		// (INVISIBLE).
		holder.setVisibility(R.id.wdi_sale_img_iv,commodity.special == 1 ? View.VISIBLE : View.INVISIBLE)//是否是特价商品
		.setText(R.id.wdi_prodname_tv, commodity.productName)
		.setText(R.id.wdi_origin_tv, UiUtils.getColorText("产地 : "+commodity.getLocalityName(), commodity.getLocalityName(), MyColors.green));//产地
		//商品等级
		if(TextUtils.isEmpty(String.valueOf(commodity.level)) || TextUtils.isEmpty(commodity.levelName)) {
			// INVISIBLE rather than GONE keeps the level slot's space, so rows stay aligned.
			holder.setVisibility(R.id.wdi_level_tv,View.INVISIBLE);
		} else {
			holder.setVisibility(R.id.wdi_level_tv,View.VISIBLE);
			UiUtils.setLevel((TextView) holder.getView(R.id.wdi_level_tv),commodity.level,commodity.levelName);
		}
		holder.setText(R.id.wdi_pack_tv,"包装 : "+commodity.getPackName())//包装
		.setText(R.id.wdi_product_number_tv, "编码 : "+commodity.productNumber)//编码
		.setText(R.id.wdi_brand_tv, "品牌 : "+commodity.brandName)//品牌
		.setText(R.id.wdi_reality_quantity_tv, UiUtils.getColorText("共 "+commodity.actualPiece+" 件", String.valueOf(commodity.actualPiece), MyColors.green));//实发件数
		
		// Properties block is shown only for a non-null, non-empty list and collapses (GONE)
		// otherwise.
		holder.setVisibility(R.id.wdi_properties_ll,commodity.properties != null && commodity.properties.size() > 0 ? View.VISIBLE : View.GONE);
		//属性列表
		UiUtils.addFirstView((LinearLayout)holder.getView(R.id.wdi_second_ll) ,commodity.properties);
		// addFirstView fills the second line from the list, and addOtherProperties fills the
		// properties block, passed 1 as its last argument.
		UiUtils.addOtherProperties((LinearLayout)holder.getView(R.id.wdi_properties_ll) ,commodity.properties,1);
		
		
		// An empty or missing map ends the bind here and leaves the weight section's visibility
		// untouched.
		if(mJsonObject == null || mJsonObject.size() < 1) {
			return;
		}
		//重量列表
		JSONArray jsonArray = mJsonObject.getJSONArray(commodity.retailOrderItemId);
		if(jsonArray == null || jsonArray.size() < 1) {
			// Items with no weighed pieces hide the whole weight section.
			holder.setVisibility(R.id.wdi_weight_ll,View.GONE);
			return;
		}
		//重量列表不为空显示
		LinearLayout linearLayout = (LinearLayout) holder.setVisibility(R.id.wdi_weight_ll, View.VISIBLE).getView(R.id.wdi_weight_ll);
		// Rows are recycled by the ListView, so old children are cleared; without this, pieces
		// from an earlier bind would pile up.
		linearLayout.removeAllViews();
		// Converted once outside the loop and reused for every piece's padding and margin.
		int padding10 = UiUtils.dip2px(10);
		int margin5 = UiUtils.dip2px(5);
		int size = jsonArray.size();
		for (int i = 0; i < size; i++) {
			// Each element is written back to JSON text and parsed into a CommodityWeight.
			CommodityWeight commodityWeight = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(),CommodityWeight.class);
			//添加商品条码,与减重信息
			View.inflate(getContext(), R.layout.line_left, linearLayout);
			// First row: icon, barcode, and the net weight pushed to the right edge.
			LinearLayout layout = new LinearLayout(getContext());
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(padding10, padding10, padding10, padding10);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			//添加图片
			ImageView imageView = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, margin5, 0);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(R.drawable.weight_icon);
			layout.addView(imageView);
			//添加条形码
			TextView codeTv = new TextView(getContext());
			codeTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			codeTv.setTextColor(MyColors.textOneColor);
			codeTv.setText(commodityWeight.productCode);
			layout.addView(codeTv);
			//添加减水后重量
			TextView weightTv = new TextView(getContext());
			// Zero width with weight 1 makes this text take the leftover width, so END gravity
			// right-aligns the net weight.
			weightTv.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
			weightTv.setTextColor(MyColors.green);
			// Net weight is getWeight() minus deductWeight via Arith.sub; for example, 10.5 and
			// 0.5 give 10 in Arith.sub's number format, followed by 斤.
			weightTv.setText(Arith.sub(commodityWeight.getWeight(), commodityWeight.deductWeight)+"斤");
			weightTv.setGravity(Gravity.END);
			layout.addView(weightTv);
			linearLayout.addView(layout);
			//添加重量详情
			layout = new LinearLayout(getContext());
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(padding10, padding10, padding10, padding10);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			//添加秤重重量
			TextView weighttv = new TextView(getContext());
			weighttv.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
			weighttv.setTextColor(MyColors.textThreeColor);
			// Only the numeric part is recoloured; the trailing spaces pad the gross text away
			// from the deduct column.
			weighttv.setText(UiUtils.getColorText("秤重重量 "+commodityWeight.getWeight()+"斤         ", String.valueOf(commodityWeight.getWeight()), MyColors.textOneColor));
			layout.addView(weighttv);
			//添加减水重量
			TextView deductWeightTv = new TextView(getContext());
			deductWeightTv.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
			deductWeightTv.setTextColor(MyColors.textThreeColor);
			deductWeightTv.setText(UiUtils.getColorText("减水重量 "+commodityWeight.deductWeight+"斤", String.valueOf(commodityWeight.deductWeight), MyColors.textOneColor));
			layout.addView(deductWeightTv);
			// Appended after the summary row, so each piece appears as divider, summary, then
			// detail.
			linearLayout.addView(layout);
		}
	}
}
