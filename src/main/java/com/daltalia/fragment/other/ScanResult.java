/*
 * Shows product details for a scanned code. The code is taken from the "result" intent extra,
 * reduced to a digit run, and sent to scanOrder with the store id. A success replaces the list
 * contents with ten label/value pairs and saves the supplier phone. A failure hides the content
 * and the contact button and inflates an error stub. The title's right button opens a dialog that
 * dials the supplier, and both the next and reload buttons start CaptureActivity again.
 */
package com.daltalia.fragment.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.GeneralOperationDialog;
import com.daltalia.distributors.R;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.utils.ToastUtil;
import com.cynovio.utils.UiUtils;
import com.zxing.activity.CaptureActivity;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码扫描结果
 */
public class ScanResult extends BaseFragmentActivity implements View.OnClickListener , DefaultAdapter.Callback<Entry<String, String>>{

	private TitleView mTitleView;
	private ListView mListView;
	/**
	 * Label/value rows backing mAdapter; refilled in place so the adapter keeps the same list
	 * reference.
	 */
	private List<Entry<String, String>> mList;
	private DefaultAdapter<Entry<String, String>> mAdapter;
	/**
	 * Set only by a successful response; null before that.
	 */
	private String mSupplyPhone;
	/**
	 * Error layout stub; ViewStub.inflate can run only once, so showNetworkError must not be
	 * called twice on one instance.
	 */
	private ViewStub mViewStub;
	
	@Override
	public View initView(Bundle savedInstanceState) {
		return View.inflate(this, R.layout.scan_reslut_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mList = new ArrayList<Entry<String,String>>();
		mTitleView = findView(R.id.title_view);
		mListView = findView(R.id.listview_lv);
		mViewStub = findView(R.id.error_layout);
		mAdapter = new DefaultAdapter<Entry<String,String>>(this,mList, R.layout.scan_result_item, this);
		// Dividers are turned off because each row draws its own line (sri_line_v), hidden on the
		// last row.
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		setTitle();
		loadData();
		View v = new View(this);
		v.setBackgroundResource(R.drawable.logo);
		mListView.setEmptyView(v);
	}

	@Override
	public void initListener(View... view) {
		mTitleView.setRightButtonListener(this);
		mTitleView.setLeftButtonListener(this);
		findView(R.id.srl_next_btv).setOnClickListener(this);
	}

	/**
	 * title
	 */
	private void setTitle() {
		mTitleView.setTitleText("扫一扫");
		mTitleView.setRightText("联系卖家");
		mTitleView.setRightVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// An empty extraction means no digits were found, so a toast is shown and no request is
		// sent.
		String gscode = getGscode();
		if(TextUtils.isEmpty(gscode)) {
			ToastUtil.shortToast(this, "二维码数据有误");
		} else {
			JsonUtil.request(this, URLS.scanOrder, genRequstJSON(gscode) , new BufferDialogJsonCallback(this,"正在查询商品信息,请稍候...",false) {

				@Override
				public void onSucceed(JSONObject jsonObject, int httpCode, byte erroCode) {
					if(jsonObject.getBooleanValue("success")) {
						JSONObject obj = jsonObject.getJSONObject("obj");
						// Ten rows in fixed order; each value is the raw string from the response.
						List<Entry<String, String>> tempList = new ArrayList<Entry<String, String>>();
						tempList.add(new SimpleEntry<String, String>("商品名", obj.getString("productName")));
						tempList.add(new SimpleEntry<String, String>("等级", obj.getString("levelName")));
						tempList.add(new SimpleEntry<String, String>("属性", obj.getString("propertyDesc")));
						tempList.add(new SimpleEntry<String, String>("产地", obj.getString("localityName")));
						tempList.add(new SimpleEntry<String, String>("商品重量", obj.getString("weight")+"公斤"));
						tempList.add(new SimpleEntry<String, String>("品牌", obj.getString("brandName")));
						tempList.add(new SimpleEntry<String, String>("供应商", obj.getString("supplyStoreName")));
						tempList.add(new SimpleEntry<String, String>("商品SKU", obj.getString("productNumber")));
						tempList.add(new SimpleEntry<String, String>("商品条码", obj.getString("productCode")));
						tempList.add(new SimpleEntry<String, String>("出库日期", obj.getString("sepaTime")));
						// Cleared then refilled in place rather than replaced, because the adapter
						// holds this exact list.
						if(mList != null && mList.size() > 0) {
							mList.clear();
						}
						mList.addAll(tempList);
						mAdapter.notifyDataSetChanged();
						// Kept for the title's right button, which passes it to the dial dialog.
						mSupplyPhone = obj.getString("supplyPhone");//供应商电话
					} else {
						ToastUtil.longToast(ScanResult.this, jsonObject.getString("msg"));
					}
				}
				
				@Override
				public void onFailure(Throwable e, int erroCode, String msg) {
					// Content and contact button are hidden because no supplier data exists after
					// a failure.
					findView(R.id.srl_content_sl).setVisibility(View.GONE);
					mTitleView.setRightVisibility(View.GONE);
					if(mList != null && mList.size() > 0) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					showNetworkError();
				}
			});
		}
	}
	
	/**
	 * 网络连接失败
	 */
	private void showNetworkError() {
		View view = mViewStub.inflate();
		TextView tv = (TextView) view.findViewById(R.id.ne_reload_btv);
		tv.setText("重新扫描");
		// The reload button gets a green-stroked rectangle; its meaning is set by the stub's
		// layout.
		tv.setBackgroundDrawable(UiUtils.getShapeRectangle(5, -1, UiUtils.dip2px(this, 1), MyColors.green));
		tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn:
			callmSupplyPhone();
			break;
		// Both buttons open the scanner without finishing this activity, so it stays on the back
		// stack beneath it.
		case R.id.srl_next_btv:
		case R.id.ne_reload_btv:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 跳转拨打电话
	 */
	private void callmSupplyPhone() {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		GeneralOperationDialog.getInstance("供应商电话", mSupplyPhone,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mSupplyPhone)));
			}
		}).show(getSupportFragmentManager(), TAG);
	}

	@Override
	public void setItemData(ViewHolder holder, List<Entry<String, String>> adapterDatas, int position) {
		// The separator is hidden only at the last position, e.g. index 9 of the ten rows.
		Entry<String, String> entry = mList.get(position);
		holder.setText(R.id.sri_name_tv,entry.getKey())
		.setText(R.id.sri_value_tv,entry.getValue())
		.setVisibility(R.id.sri_line_v, position == adapterDatas.size()-1 ? View.GONE : View.VISIBLE);
		
	}
	
	/**
	 * 截取二维码信息SKU
	 */
	private String getGscode(){
		// The raw scanned text; a missing extra leaves this null, which ends up as "".
		String gscode = getIntent().getStringExtra("result");
		if(!TextUtils.isEmpty(gscode)) {
			//有线索的话,最好采用| 切割,如果没有,截取纯数字为条形码
			Matcher matcher = Pattern.compile("(?<=\\|)\\d+").matcher(gscode);
			if(matcher.find()) {
				gscode = matcher.group();
			} else {
				matcher = Pattern.compile("\\d+").matcher(gscode);
				if(matcher.find()) {
					gscode = matcher.group();
				} else {
					gscode = "";
				}
			}
		}
		// Normalises a null extra to "", so callers only test for emptiness.
		if(TextUtils.isEmpty(gscode)){
			gscode = "";
		}
		return gscode;
	}
	
	/**
	 * 请求JSON
	 */
	private JSONObject genRequstJSON(String gscode) {
		JSONObject requestJson = new JSONObject();
		requestJson.put("productCode", gscode);
		// Store id is sent as an Integer alongside the extracted code.
		requestJson.put("retailStoreId",Integer.valueOf(UserDataUtils.getStoreId()));
		return requestJson;
	}
	
}
