/*
 * Shows a searchable market list, grouped under letter headers, and hands the tapped market back
 * through an OnBackUpdateData callback before closing itself. initData builds the list and posts
 * this fragment to the handler, so run starts the first refresh after Constant.delayMillis. A
 * pull-down refresh resets page to zero and a load-more advances it. Both send page and keyWord in
 * the request and feed the reply to decodeData. decodeData merges each letter group into mDatas,
 * which the adapter renders through setItemData.
 */
package com.daltalia.fragment.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.Constant;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdateData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.BusinessCircleModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.InputMethodKeyboardUtils;
import com.cynovio.utils.ToastUtil;
import com.cynovio.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMarket extends BaseFragment implements
		DefaultAdapter.Callback<BusinessCircleModel>, View.OnClickListener,OnRefreshListener,
		View.OnKeyListener{
	
	/**
	 * Flat list of rows: each letter header row is followed by the market rows of that letter.
	 */
	private List<BusinessCircleModel> mDatas;
	/**
	 * Receives the tapped market; when null, tapping a market does nothing.
	 */
	private OnBackUpdateData<BusinessCircleModel> mUpdateData;
	
	private DefaultAdapter<BusinessCircleModel> mAdapter;
	private RefreshListView mListView;
	
	/**
	 * Page count from the last successful reply, read by onLoadingMore to stop paging.
	 */
	private int totlePages;
	private EditText mSearchEt;
	/**
	 * Zero-based page number of the last requested page; decodeData clears the old rows only when
	 * it is 0.
	 */
	private int page;
	/**
	 * Search filter sent with every request; null means no filter.
	 */
	private String keyWord;
	
	public UserMarket() {
	}

	public UserMarket(OnBackUpdateData<BusinessCircleModel> updateData) {
		this.mUpdateData = updateData;
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_market_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mDatas = new ArrayList<BusinessCircleModel>();
		
		mSearchEt = findView(R.id.uml_search_text_et);

		mAdapter = new DefaultAdapter<BusinessCircleModel>(getActivity(), mDatas,
				R.layout.user_market_item, this);
		
		RefreshLayout layout = findView(R.id.uml_content_lv);
		mListView = layout.getListView(mAdapter, "暂时没有市场数据, 请稍候再试", null);
		mListView.setDividerHeight(0);
		mListView.setDivider(null);
		
		// Delays the first load instead of starting it in initData.
		handler.postDelayed(this, Constant.delayMillis);
		
	}

	@Override
	public void initListener(View... view) {
		findView(R.id.uml_cancal_btv).setOnClickListener(this);
		
		mListView.setOnRefreshListener(this);
		
		mSearchEt.setOnKeyListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clearing the search box drops the filter and reloads page 0 with no keyword.
				if(TextUtils.isEmpty(s)){
					keyWord = null;
					onPullDownRefresh();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uml_cancal_btv:
			FragmentUtil.popBackImmediate(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
			// This local keyWord hides the field; search stores it in the field.
			String keyWord = mSearchEt.getText().toString().trim();
			if(TextUtils.isEmpty(keyWord)){
				ToastUtil.shortToast(getActivity(), "请输入搜索内容");
			}else {
				search(keyWord);
				// The keyboard is hidden only when a search was actually started.
				InputMethodKeyboardUtils.forceHideKeyboard(getContext(), mSearchEt);
			}
			// Consuming ENTER stops it from reaching the EditText as a normal key.
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		mListView.pullDownRefresh();
	}

	@Override
	public void setItemData(ViewHolder holder, List<BusinessCircleModel> adapterDatas,
			int position) {
		
		// Reads from mDatas, the same list the adapter was built on, so position indexes it
		// directly.
		final BusinessCircleModel model = mDatas.get(position);
		
		LinearLayout layout = holder.getView(R.id.umi_ll);
		// Rows are recycled, so the views of the previous item are removed before new ones are
		// added.
		layout.removeAllViews();
		
		TextView textView = new TextView(activity);

		textView.setText(model.name);

		textView.setClickable(true);
		View v = null;
		// A single letter marks a header row: it gets grey styling, no divider and no click
		// action.
		if(model.name!=null && 1 == model.name.length() && model.name.matches("[a-zA-Z]")){//一个字母
			int padding = UiUtils.dip2px(getContext(), 5);
			textView.setPadding(padding, padding, padding, padding);
			textView.setBackgroundColor(0xFFe5e5e5);
			textView.setTextColor(0xff454545);
 		}else {
 			int lrd = UiUtils.dip2px(getContext(), 5);
			int distance = UiUtils.dip2px(getContext(), 18);
			textView.setPadding(lrd, distance, lrd, distance);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(MyColors.textTwoColor);
			textView.setClickable(true);
			
			// Market rows get a one-pixel grey divider under the text, indented by the left
			// padding.
			v = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(lrd, 0, 0, 0);
			v.setBackgroundDrawable(new ColorDrawable(0xffe5e5e5));
			v.setLayoutParams(lp);
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mUpdateData!=null){
						mUpdateData.updata(model);
						FragmentUtil.popBackImmediate(getActivity());
					}
				}
			});
		}
		
		layout.addView(textView);
		
		if(v!=null){
			layout.addView(v);
		}
	}

	private void search(String keyWord) {
		this.keyWord = keyWord;
		onPullDownRefresh();
	}

	@Override
	public void onPullDownRefresh() {
		// Resetting page before the request makes decodeData replace the list instead of appending
		// to it.
		page = 0;
		JsonUtil.request(this, URLS.retailMarketList, 
				BusinessCircleModel.genBusinessCircleList(page, keyWord), new DefaultJsonCallback() {
					
					private JSONObject mJsonObject;
					@Override
					public void onSucceed(JSONObject jsonObject,int code, byte origin) {
						// Kept so onFinish can pass the raw reply to hideHeaderView; it stays null
						// when the request failed.
						this.mJsonObject = jsonObject;
						decodeData(jsonObject);
					}
					
					@Override
					public void onFailure(Throwable t, int code, String str) {
						ToastUtil.shortToast(activity, AppUtils
								.getString(UserMarket.this, R.string.network_error));
						// On failure the old rows are cleared, so an old result is not shown as if
						// it were current.
						if(mDatas.size()>0){
							mDatas.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onFinish(int code) {
						mListView
						.hideHeaderView(mJsonObject != null ? mJsonObject
								.toJSONString() : null);
					}
				});
	}

	@Override
	public void onLoadingMore(int page) {
		// Uses the field page and ignores the argument. The post-increment passes the old page to
		// isArriveFoot, and the request uses the incremented one, e.g. page 0 checks 0 and asks
		// for page 1.
		if(ListViewUtils.isArriveFoot(this,this.page++, totlePages, mListView)){
			return;
		}
		JsonUtil.request(this, URLS.retailMarketList, 
				BusinessCircleModel.genBusinessCircleList(this.page, keyWord), new DefaultJsonCallback() {
					
					@Override
					public void onSucceed(JSONObject jsonObject,int code, byte origin) {
						decodeData(jsonObject);
					}
					
					@Override
					public void onFailure(Throwable t, int code, String str) {
						// The page was not loaded, so the next load-more asks for it again.
						UserMarket.this.page--;
						ToastUtil.shortToast(activity, AppUtils
								.getString(UserMarket.this, R.string.network_error));
					}
					
					@Override
					public void onFinish(int code) {
						mListView.hideFooterView();
					}
				});
		
	}
	
	public void decodeData(JSONObject jsonObject){
		// Replies without a true success flag are ignored, and the list is left as it is.
		if(jsonObject.getBooleanValue("success")){
			JSONObject object = jsonObject.getJSONObject("obj");
			totlePages = object.getIntValue("totlePages");
			// The footer for loading more is enabled only when the reply reports more than one
			// page.
			mListView.setEnabledFooter(totlePages>1);
			
			if(page==0&&mDatas.size()>0){
				mDatas.clear();
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
			}
			
			object = object.getJSONObject("list");
			if(object!=null&&object.size()>0){
				
				// The keys are sorted as strings, so groups are handled in order, e.g. "A", "B",
				// "C".
				List<String> keys = new ArrayList<String>(object.keySet());
				Collections.sort(keys);
				
				int index;
				for(String key:keys){
					// letter header row
					BusinessCircleModel model = new BusinessCircleModel();
					model.retailMarketId = -1;
					model.name = key;
					
					// Depends on BusinessCircleModel equality to find a header already in the
					// list.
					if(!mDatas.contains(model)){
						mDatas.add(model);
						// A new letter is appended as a header followed by its markets, e.g. page
						// 0 giving A:[x,y] and B:[z] yields [A,x,y,B,z].
						mDatas.addAll(JSON.parseArray(object.getJSONArray(key).
								toJSONString(), BusinessCircleModel.class));
					}else {
						// insert before the next letter header, or at the end
						index = mDatas.indexOf(model);
						// Scans forward from the header for the next single-letter row. With
						// [A,x,y,B,z] and a new A:[w], it stops at B (index 3), and w is placed
						// before it.
						for(int i= index+1;i<mDatas.size();i++){
							BusinessCircleModel smodel = mDatas.get(i);
							if(smodel.name.length()==1&&smodel.name.matches("[a-zA-Z]")){
								index = i;
								break;
							}
						}
						// When no later header exists, index still equals the header position, so
						// the rows go at the end: a new B:[w] on [A,x,y,B,z] gives [A,x,y,B,z,w].
						if(index==mDatas.indexOf(model) || index>mDatas.size()){
							index = mDatas.size();
						}
						JSONArray array = object.getJSONArray(key);
						for(int i=0;i<array.size();i++){
							// index+i keeps the new rows in the order the reply gives them.
							mDatas.add(index+i, JSON.parseObject(array.getString(i), 
									BusinessCircleModel.class));
						}
					}
				
					
				}
				// One notify after all groups are merged, instead of one per group.
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard while mSearchEt still exists, before the base class tears down the
		// view.
		InputMethodKeyboardUtils.forceHideKeyboard(getContext(), mSearchEt);
		super.onDestroyView();
	}
	
}
