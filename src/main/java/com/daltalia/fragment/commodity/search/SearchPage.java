/*
 * Drives a search screen that looks up either commodities or supplier shops from one input box. A
 * delayed run(), posted from initData, creates the result lists, loads hot commodities as tappable
 * chips, shows the stored search history and builds the result adapters. mSearchSelect picks the
 * mode. In commodity mode, search() records the keyword and hands off to a result fragment. In
 * shop mode, it records the keyword with a "-商铺" suffix and pages the store list into
 * mSearchShopData, which callers clear (and whose mPage they reset) before a first-page search,
 * while onLoadingMore advances mPage toward mTotle.
 */
package com.daltalia.fragment.commodity.search;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dao.SearchHistotryUtils;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdateData;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.StoreInfo;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.model.SupplyStoreInfo;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseApplication;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.InputMethodKeyboardUtils;
import com.cynovio.utils.PopupWindowUtil;
import com.cynovio.utils.ToastUtil;
import com.cynovio.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页
 */
@SuppressLint("ValidFragment")
public class SearchPage extends BaseFragment implements OnClickListener, OnKeyListener, OnRefreshListener {

	public static final String TAG = "SearchPage";
	/**
	 * Search contexts handed on to the result fragments opened from this page; value is the
	 * integer code each one carries.
	 */
	public enum SearchType {
		//  进销存通用         活动专用

		current(1),         // 本店                         当前页（首页专用，没有搜索区域）
		now(2),             // 当前（展示页显示）            （没有展示页和商品置顶）
		preOrder(3),        // 采购预约                      预订页
		todaySale(4);       //                              当日售卖

		public int value;

		SearchType(int value) {
			this.value = value;
		}
	}

	/**
	 * Replaced by the constructor argument and forwarded unchanged to each commodity result
	 * fragment opened from here.
	 */
	private SearchType mSearchType = SearchType.current;
	private LinearLayout mHotSearchLayout;
	private TextView mSearchTypeBtv;
	private EditText mSearchInputBox;
	private LinearLayout mHotCommodityLl;
	private TextView mHistoryHintText;
	private RefreshListView mContentLv;

	/**
	 * 0 means commodity search and 1 means shop search; the selector label, the adapter put on the
	 * list and the branch taken in search() all follow it.
	 */
	private int mSearchSelect = 0;
	private PopupWindow mPopupWindow;
	private DefaultAdapter<SupplierCommodityModel> mSearchCommodityAdapter;
	private List<SupplierCommodityModel> mSearchCommodityData;
	private DefaultAdapter<String> mCommoditySearchHistoryAdapter;
	/**
	 * Shared by the history adapter and its load callback, and swapped for a new list on each
	 * initCommoditySearchHistory call.
	 */
	private List<String> SearchHistoryData;
	private DefaultAdapter<SupplyStoreInfo> mSearchShopAdapter;
	private List<SupplyStoreInfo> mSearchShopData;
	private DefaultAdapter<String> mShopSearchHistoryAdapter;
	private List<String> mShopSearchHistoryData;
	private List<SupplierCommodityModel> mHotCommodityData;
	/**
	 * Read from the totlePages field of each shop reply.
	 */
	private int mTotle;  //商铺查询总页数
	/**
	 * Zero-based index of the last requested shop page.
	 */
	private int mPage;

	/**
	 * The search context must be supplied here because there is no no-argument constructor, which
	 * is why ValidFragment is suppressed.
	 */
	public SearchPage(SearchType searchType) {  //构造函数
		mSearchType = searchType;

	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_page_layout, null);
    }

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mSearchTypeBtv = findView(R.id.spl_search_selector_tv);
		mSearchInputBox = findView(R.id.spl_search_text_et);
		mHotSearchLayout = findView(R.id.spl_hot_search_parent_ll);
		mHotCommodityLl = findView(R.id.spl_hot_search_ll);
		mHistoryHintText = findView(R.id.spl_hint_text_tv);
		mContentLv = findView(R.id.spl_content_lv);
		// Only load-more at the bottom is used; pull-down refresh stays off.
		mContentLv.setEnabledHead(false);
    	// Defers the rest of the setup to run() by 220 ms, so the result lists and adapters are
    	// still null until it fires.
    	handler.postDelayed(this, 220);
    }

	@Override
	public void initListener(View... view) {
		findView(R.id.spl_cancel_tv).setOnClickListener(this);
		mContentLv.setOnRefreshListener(this);
		mSearchTypeBtv.setOnClickListener(this);
		mSearchInputBox.setOnKeyListener(this);
		// Clearing the box brings the history list back; typed text starts nothing until Enter is
		// pressed.
		mSearchInputBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)){
					if (mSearchSelect == 0){
						initCommoditySearchHistory();
						mContentLv.setAdapter(mCommoditySearchHistoryAdapter);
					}else {
						initCommoditySearchHistory();
						mContentLv.setAdapter(mCommoditySearchHistoryAdapter);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.spl_search_selector_tv://选择搜索类型
            showSearchTypePopWindow();
            break;

        case R.id.spl_cancel_tv:// 取消
           FragmentUtil.popBackStackAndRemove(getActivity(), this);
            break;
        case R.id.stsl_commodity_tv:// 商品
            PopupWindowUtil.dismiss(mPopupWindow);
			// Acts only when switching away from shop mode; picking the mode already selected just
			// closes the popup.
			if (mSearchSelect == 1){
				mSearchSelect = 0;
				mSearchTypeBtv.setText("商品");
				String keyWord = mSearchInputBox.getText().toString().trim();
				if (!TextUtils.isEmpty(keyWord)){
					// In commodity mode this leaves the page for the result fragment.
					search(keyWord, 0);
				}else {
					initCommoditySearchHistory();
					mContentLv.setAdapter(mCommoditySearchHistoryAdapter);
				}
			}
            break;
        case R.id.stsl_shop_tv:// 商铺
			PopupWindowUtil.dismiss(mPopupWindow);
			if (mSearchSelect == 0){
				mSearchSelect = 1;
				mSearchTypeBtv.setText("商铺");
				String keyWord = mSearchInputBox.getText().toString().trim();
				if (!TextUtils.isEmpty(keyWord)){
					// Shop results are appended, so the old rows and the page index must be reset
					// before a first-page search.
					mSearchShopData.clear();
					mPage = 0;
					mContentLv.setAdapter(mSearchShopAdapter);
					search(keyWord, 0);
				}else {
					initCommoditySearchHistory();
					mContentLv.setAdapter(mCommoditySearchHistoryAdapter);
				}
			}
            break;
        default:
            break;
        }
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isPerchUi = false;
        // Reacts to the key release only; the press is not consumed, and the release is consumed
        // even when the box is empty.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            String key = mSearchInputBox.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ToastUtil.shortToast(getActivity(), "请输入搜索内容");
            } else {
				mSearchShopData.clear();
				mPage = 0;
				if (mSearchSelect == 1 ){
					mContentLv.setAdapter(mSearchShopAdapter);
				}
				search(key, 0);

				InputMethodKeyboardUtils.forceHideKeyboard(getContext(), mSearchInputBox);

            }
            isPerchUi = true;
        }
        return isPerchUi;
    }

	@Override
	public void run() {
        // Skips setup if the fragment lost its context during the delay.
        if (getContext() != null){
			mSearchShopData = new ArrayList<>();
			mSearchCommodityData = new ArrayList<>();
			mSearchSelect = 0;
			setHotCommodity();
			initCommoditySearchHistory();
			// initCommoditySearchHistory builds a new adapter on every call, so it must be set on
			// the list again here or the list would keep showing an adapter over the old data.
			mContentLv.setAdapter(mCommoditySearchHistoryAdapter);
			// Built after the lists exist, so both result adapters wrap these list instances.
			initAdapter();
			
		}
    }

	@Override
	public void onResume() {
        // Rebuilds both result adapters over the current list fields on every resume.
        initAdapter();
        super.onResume();
    }

	private void setHotCommodity() { //热销商品

		mHotCommodityData = new ArrayList<>();
        JsonUtil.request(this, URLS.supplyHotProductList, "", new DefaultJsonCallback() {
            public void onSucceed(JSONObject jsonObj, int statu, byte origin) {
            	// Drops the reply once the fragment has no context, since the views and toasts
            	// need one.
            	if (getContext() != null){
					if (jsonObj.getBooleanValue("success")) {
						JSONObject obj = jsonObj.getJSONObject("obj");
						if (obj != null){
							JSONArray array = obj.getJSONArray("list");
							// A missing or empty list keeps any chips already on screen.
							if (array != null && array.size() > 0) {
								mHotCommodityData.clear();
								mHotCommodityLl.removeAllViews();
								mHotCommodityData.addAll(JSON.parseArray(array.toJSONString(), SupplierCommodityModel.class));
								for (int i = 0; i < mHotCommodityData.size(); i ++){
									final SupplierCommodityModel model = mHotCommodityData.get(i);
									// Each chip is a 30dp-high text button with a 5dp gap on its
									// right and 10dp padding on each side.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,UiUtils.dip2px(BaseApplication.getApplication(), 30));
									params.setMargins(0, 0, UiUtils.dip2px(BaseApplication.getApplication(), 5), 0);
									TextView textView = new TextView(getActivity());
									textView.setText(model.productName);
									textView.setPadding(UiUtils.dip2px(BaseApplication.getApplication(), 10), 0, UiUtils.dip2px(BaseApplication.getApplication(), 10),0);
									textView.setBackgroundResource(R.drawable.grey_retagcle_15dp);
									textView.setLayoutParams(params);
									textView.setGravity(Gravity.CENTER);
									textView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Chips open the result page directly, without going
											// through search(), so they add no history entry.
											FragmentUtil.replace(getActivity(), SearchPage.this, new SearchCommodityResult(model, mSearchType), true, TAG);
										}
									});
									mHotCommodityLl.addView(textView);
								}
							}

						}
					} else {
						ToastUtil.shortToast(getActivity(), jsonObj.getString("msg"));
					}
				}
            }

            public void onFailure(Throwable e, int statu, String msg) {
            	if (getContext() != null){
					ToastUtil.shortToast(getActivity(), "网络异常");
				}
            }
        });
    }

	// 搜索商品名历史记录
    private void initCommoditySearchHistory() {
		// History needs no paging, so the load-more footer is turned off.
		mContentLv.setEnabledFooter(false);
		mHotSearchLayout.setVisibility(View.VISIBLE);
		mHistoryHintText.setText("搜索历史");
		// Fresh list and adapter on each call; callers must then set
		// mCommoditySearchHistoryAdapter on mContentLv.
		SearchHistoryData = new ArrayList<>();
		mCommoditySearchHistoryAdapter = new DefaultAdapter<String>(getContext(), SearchHistoryData, android.R.layout.simple_list_item_1,
				new DefaultAdapter.Callback<String>() {
                    @SuppressLint("RtlHardcoded")
                    @Override
                    public void setItemData(final ViewHolder holder, List<String> adapterDatas, int position) {
                        final String commodityName = SearchHistoryData.get(position);
                        TextView textView = holder.getView(android.R.id.text1);
                        textView.setText(commodityName);
                        textView.setTextColor(MyColors.textTwoColor);
						// The last row is the clear entry appended by the load callback below, so
						// it is centred and drawn without the clock icon.
						if (position == SearchHistoryData.size()-1){
							textView.setGravity(Gravity.CENTER);
							textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Clears the stored history and the visible rows together.
									SearchHistotryUtils.clearCommodityHistory(null, null);
									SearchHistoryData.clear();
									mCommoditySearchHistoryAdapter.notifyDataSetChanged();
								}
							});
						}else{
							textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
							textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_tag,0,0,0);
							textView.setCompoundDrawablePadding(UiUtils.dip2px(BaseApplication.getApplication(),5));
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									mPage = 0;
									mSearchShopData.clear();
									// Shop searches are saved in this same history with a "-商铺"
									// suffix; for example, "tea-商铺" splits to "tea", switches to
									// shop mode and searches for "tea".
									if (commodityName.contains("-商铺")){
										mSearchTypeBtv.setText("商铺");
										String[] names = commodityName.split("-");
										mSearchInputBox.setText(names[0]);
										mSearchSelect = 1;
										mContentLv.setAdapter(mSearchShopAdapter);
										search(names[0], 0);
									}else{
										mSearchSelect = 0;
										mSearchInputBox.setText(commodityName);
										search(commodityName, 0);
									}
								}
							});
						}
                    }
                });

		SearchHistotryUtils.getCommodityHistoryData(getActivity(), new WeakReference<OnBackUpdateData<List<String>>>(
				new OnBackUpdateData<List<String>>() {

					@Override
					public void updata(List<String>... obj) {
						// Empty history adds nothing, not even the clear row, so the list stays
						// empty.
						if (obj != null && obj.length > 0 && obj[0].size() > 0) {
							SearchHistoryData.clear();
							SearchHistoryData.addAll(obj[0]);
							// Clear entry; it must stay last for the position check in
							// setItemData.
							SearchHistoryData.add("清除记录");
							mCommoditySearchHistoryAdapter.notifyDataSetChanged();
						}
					}
				}));
	}

	/**搜索商铺历史记录*/
	@SuppressLint("RtlHardcoded")
	private void initShopSearchHistory() {
		// Same layout as the commodity history, but filled from the separate store read by
		// getShopHistoryData.
		mContentLv.setEnabledFooter(false);
		mHotSearchLayout.setVisibility(View.VISIBLE);
		mHistoryHintText.setText("搜索历史");
		mShopSearchHistoryData = new ArrayList<>();
		mShopSearchHistoryAdapter = new DefaultAdapter<String>(getContext(), mShopSearchHistoryData, android.R.layout.simple_list_item_1,
				new DefaultAdapter.Callback<String>() {
					@Override
					public void setItemData(final ViewHolder holder, List<String> adapterDatas, int position) {
						final String shopName = mShopSearchHistoryData.get(position);
						TextView textView = holder.getView(android.R.id.text1);
						textView.setText(shopName);
						textView.setTextColor(MyColors.textTwoColor);
						if (position == mShopSearchHistoryData.size()-1){
							textView.setGravity(Gravity.CENTER);
							textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									SearchHistotryUtils.clearCommodityHistory(null, null);
									mShopSearchHistoryData.clear();
									mShopSearchHistoryAdapter.notifyDataSetChanged();
								}
							});
						}else{
							textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_tag,0,0,0);
							textView.setCompoundDrawablePadding(UiUtils.dip2px(BaseApplication.getApplication(),5));
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Searches with whichever mode is currently selected.
									mSearchInputBox.setText(shopName);
									search(shopName, 0);
								}
							});
						}
					}
				});

		SearchHistotryUtils.getShopHistoryData(getActivity(), new WeakReference<OnBackUpdateData<List<String>>>(
				new OnBackUpdateData<List<String>>() {

					@Override
					public void updata(List<String>... obj) {
						if (obj != null && obj.length > 0 && obj[0].size() > 0) {
							mShopSearchHistoryData.clear();
							mShopSearchHistoryData.addAll(obj[0]);
							mShopSearchHistoryData.add("清除记录");
							mShopSearchHistoryAdapter.notifyDataSetChanged();
						}
					}
				}));
	}

	private void initAdapter() {
		mSearchCommodityAdapter = new DefaultAdapter<SupplierCommodityModel>(getContext(), mSearchCommodityData, android.R.layout.simple_list_item_1,
				new DefaultAdapter.Callback<SupplierCommodityModel>() {
                    @Override
                    public void setItemData(ViewHolder holder, List<SupplierCommodityModel> adapterDatas, int position) {
						final SupplierCommodityModel model = mSearchCommodityData.get(position);
                        TextView textView = holder.getView(android.R.id.text1);
                        textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
                        textView.setTextColor(MyColors.textTwoColor);
                        textView.setText(model.name);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentUtil.replace(getActivity(), SearchPage.this, FragmentFactory.genSearchCommodityResult(model,mSearchType), true, TAG);
                            }
                        });
                    }
                });
		mSearchShopAdapter = new DefaultAdapter<SupplyStoreInfo>(getContext(), mSearchShopData, R.layout.search_shop_item,
                new DefaultAdapter.Callback<SupplyStoreInfo>() {
                    @Override
                    public void setItemData(ViewHolder viewBinder, List<SupplyStoreInfo> adapterDatas, int position) {
                        final SupplyStoreInfo storeInfo = mSearchShopData.get(position);
						// defriend "0" hides the blocked mark and any other value shows it; only
						// "1" also stops a tap from opening the shop.
						if ("0".equals(storeInfo.defriend)){
							viewBinder.setVisibility(R.id.fl_blackbuyer, View.GONE);
						}else {
							viewBinder.setVisibility(R.id.fl_blackbuyer, View.VISIBLE);
						}
                        viewBinder.setText(R.id.ssil_shop_name_tv, storeInfo.name);
                        // open 0 shows the shop as closed in the grey text colour; any other value
                        // shows it as open in green.
                        viewBinder.setText(R.id.ssil_shop_status_tv,storeInfo.open==0?"已关店":"营业中");
                        viewBinder.setTextColor(R.id.ssil_shop_status_tv, storeInfo.open==0?MyColors.textThreeColor:MyColors.green);
                        viewBinder.setOnClickListener(R.id.ssil_root_view, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
									if (!"1".equals(storeInfo.defriend)){
                                    FragmentUtil.replace(getActivity(), SearchPage.this,
                                            SupplierCommoditys.getInstance(storeInfo.name, storeInfo.supplyStoreId, CommodityType.OPENING_MARKET, null),
                                            true, TAG);
                                }
                            }
                        });
                    }
                });
	}

	/**
	 * Page 0 starts a fresh search; later page numbers only matter in shop mode.
	 */
	private void search(String keyWord, final int page){

		InputMethodKeyboardUtils.forceHideKeyboard(getContext(), mSearchInputBox);
		// Commodity mode sends no request here: it clears old results, stores the keyword and
		// opens the result fragment with a model that holds only productName.
		if (mSearchSelect == 0){
			mPage = page;
			if (page == 0 && mSearchCommodityData.size() > 0){
				mSearchCommodityData.clear();
				if (mSearchCommodityAdapter != null){
					mSearchCommodityAdapter.notifyDataSetChanged();
				}
			}
			if (!TextUtils.isEmpty(keyWord)){
				SearchHistotryUtils.addCommodityHistotry(keyWord);
			}
			SupplierCommodityModel model = new SupplierCommodityModel();
			model.productName = keyWord;
			FragmentUtil.replace(getActivity(), this, FragmentFactory.genSearchCommodityResult(model,mSearchType), true, TAG);

		}else {
			// The history entry gets the "-商铺" suffix that the history rows split off again when
			// tapped.
			if (!TextUtils.isEmpty(keyWord)){
				SearchHistotryUtils.addCommodityHistotry(keyWord+"-商铺");
			}
			JsonUtil.request(this, URLS.supplyStoreList, StoreInfo.genSupplyStoreList(keyWord, page), new DefaultJsonCallback() {
				@Override
				public void onSucceed(JSONObject jsonObj, int statu, byte origin) {
					if (getContext() != null){
						if (jsonObj.getBoolean("success")){
							JSONObject obj = jsonObj.getJSONObject("obj");
							if (obj != null){
								// Load-more is offered only when there is more than one page; for
								// example, totlePages 3 turns the footer on and 1 turns it off.
								mTotle = obj.getIntValue("totlePages");
								mContentLv.setEnabledFooter(mTotle > 1);
								JSONArray array = obj.getJSONArray("list");
								if (array != null && array.size() > 0){
									// Appending, not replacing, is how later pages extend the
									// list.
									mSearchShopData.addAll(JSON.parseArray(array.toJSONString(), SupplyStoreInfo.class));
									mSearchShopAdapter.notifyDataSetChanged();
									// Hides the hot and history header and relabels the hint as
									// results.
									mHotSearchLayout.setVisibility(View.GONE);
									mHistoryHintText.setText("搜索结果");
								}else if (page == 0){
									// An empty later page leaves the results already loaded.
									mHotSearchLayout.setVisibility(View.GONE);
									mHistoryHintText.setText("没有搜索结果");
									mSearchShopData.clear();
								}
							}

						}else {
							ToastUtil.shortToast(getContext(), jsonObj.getString("msg"));
						}
					}
				}

				@Override
				public void onFailure(Throwable e, int statu, String msg) {

				}
			});
		}
	}
    /** 弹出搜索类型选择框 */
   private void showSearchTypePopWindow() {
	   // Both options send their taps back to this fragment's onClick, which tells them apart by
	   // view id.
	   LinearLayout popView = (LinearLayout) View.inflate(getContext(), R.layout.search_type_selector_layout, null);
	   popView.findViewById(R.id.stsl_commodity_tv).setOnClickListener(this);
	   popView.findViewById(R.id.stsl_shop_tv).setOnClickListener(this);
	   // A new popup is built on each open; mPopupWindow keeps the latest one so the option clicks
	   // can dismiss it.
	   mPopupWindow = new PopupWindow(popView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	   // A background together with focusable and outside-touchable lets a tap outside, or Back,
	   // close the popup.
	   mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	   mPopupWindow.setFocusable(true);
	   mPopupWindow.setOutsideTouchable(true);
	   mPopupWindow.showAsDropDown(mSearchTypeBtv,0,0);
   }

	@Override
	public void onDestroyView() {
		// Hides the keyboard while the input view still exists.
		InputMethodKeyboardUtils.forceHideKeyboard(getContext(), mSearchInputBox);
		super.onDestroyView();
	}

	@Override
	public void onPullDownRefresh() {
	}

	@Override
	public void onLoadingMore(int page) {
		System.out.println("onLoadingMore---------------------------");
		// The index is advanced first, so after page 0 both the end check and the request use page
		// 1.
		if (!ListViewUtils.isArriveFoot(this, ++mPage, mTotle, mContentLv)) {         	// 不是最后一页，则继续加载下页
			if (mSearchInputBox != null) {
				String keyWord = mSearchInputBox.getText().toString().trim();
				// With an empty box nothing more is loaded, but mPage stays advanced.
				if (keyWord != null && keyWord.length() > 0) {
					search(keyWord, mPage);
				}
			}
		}
	}
}
