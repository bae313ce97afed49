/*
 * Shows the open shopping cart as an expandable list with one group per supplier and one child per
 * product, plus a trailing statistics row in each group. All rows are read from the list shared
 * through AbsShopCartManager.getOpening(). loadData fetches the cart, replaces that shared list
 * and unchecks items without stock. The checkbox listeners keep each item's checkedStatus, each
 * group's groupStatus and the all-select box in step. The isShopChanagerAll flag stops a
 * programmatic change of the all-select box from cascading. On confirm, genPromptlyOrderData
 * builds the request from the checked items; if the server's returned list passes validation, the
 * screen switches to AffirmOrderOpen.
 */
package com.daltalia.fragment.shoppingcard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.combination.EditQuantityView;
import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.ShopCartDeleteDialog;
import com.daltalia.dialog.UserPerfectDialog;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.impl.MyTextWatcher;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.interfaces.ShopCartDataChange;
import com.daltalia.main.UserPerfectInfoActivity;
import com.daltalia.main.MainActivity;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.main.ShopCarActivity;
import com.daltalia.model.CommitOrderInfoModel;
import com.daltalia.model.ShoppingCartListModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.OpenCommodityUtil;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.ImageTools;
import com.cynovio.interfaces.ActivityBackCallback;
import com.cynovio.internal.Internal;
import com.cynovio.json.Tasker;
import com.cynovio.utils.AbsListViewUtils;
import com.cynovio.utils.ConfigUtils;
import com.cynovio.utils.InputMethodKeyboardUtils;
import com.cynovio.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint suppression is needed because the fragment only has a constructor that takes an
 * argument; getInstance is the factory that passes the callback through it.
 */
@SuppressLint("ValidFragment")
public class OpenShoppingCart extends UmengBaseFragment implements OnCheckedChangeListener , OnClickListener,OnBackUpdatData,ActivityBackCallback ,ShopCartDataChange{
	
	/**
	 * Used as the tag when the delete dialog is shown on the child fragment manager.
	 */
	public  static final String TAG = OpenShoppingCart.class.getSimpleName();
	private ExpandableListView refreshListElv;
	private TextView varietyTv;
	private TextView quantityTv;
	private TextView confirmBtv;
	private BaseExpandableListAdapter adapter;
	private TextView emptyTv;
	private AllBaseFragmemtActivity mainActivity;
	private TitleView mTitleView;
	private CheckBox allCheckBox;
	/**
	 * Makes initData start the first load only once per fragment instance, even when the view is
	 * rebuilt; updata sets it as well.
	 */
	private boolean isLoad;
	/**
	 * Callback handed in at construction; onDestroyView calls its updata() when this view goes
	 * away.
	 */
	private final OnBackUpdatData backUpdatData;
	/**
	 * Set to true just before a listener changes allCheckBox in code, so the fragment's own
	 * onCheckedChanged consumes the flag and does not push the new state down to every group and
	 * item.
	 */
	private boolean isShopChanagerAll = false;  //防止点击每个店铺的CheckBox 
	/**
	 * Set in onPrepares of the confirm request; onDestroyView checks it.
	 */
	private boolean isAddToShopCart;
	/**
	 * Number of product rows across all suppliers in the last successful load. It is copied into
	 * ShopCarActivity.shopCartAcount and MainActivity.shopCarCount.
	 */
	public int carCount;
	
	 /**
	   * 获得碎片对象
	   * @param onBackUpdatData
	   * @return
	   */
	  public static OpenShoppingCart getInstance( OnBackUpdatData onBackUpdatData){
		  return new OpenShoppingCart(onBackUpdatData);
	  }
	  
	  public OpenShoppingCart( OnBackUpdatData onBackUpdatData) {
		  this.backUpdatData = onBackUpdatData;
	  }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated without a parent; the base class is expected to attach the returned view.
		return  inflater.inflate(R.layout.shopping_cart_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// The activity field comes from the base class; the cast assumes the host extends
		// AllBaseFragmemtActivity, and its getProdctBitmap() is used when loading product images.
		mainActivity = (AllBaseFragmemtActivity) activity;
		refreshListElv = findView(R.id.scl_list_elv);
		varietyTv = findView(R.id.scv_variety_cb);
		quantityTv = findView(R.id.scv_quantity_cb);
		confirmBtv = findView(R.id.scv_confirm_btv);
		allCheckBox = findView(R.id.scv_all_seletct_cb);
		emptyTv = findView(R.id.scl_empty_iv);
		adapter = new MyExpandableListAdapter();
		// The empty view also works as a retry button, because initListener routes its clicks to
		// loadData.
		refreshListElv.setEmptyView(emptyTv);
		confirmBtv.setText(AppUtils.getString(this, R.string.promptly_orders));
		allCheckBox.setVisibility(View.VISIBLE);
		refreshListElv.setAdapter(adapter);
		// Resets the variety and quantity totals before any data exists, so stale numbers are not
		// shown while the first request runs.
		OpenCommodityUtil.setInitSum(varietyTv ,quantityTv);
		if(!isLoad){
			// Posting defers run() and therefore loadData until after the view setup finishes.
			handler.post(this);
			isLoad = true;
		}
	}

	@Override
	public void initListener(View... view) {
		allCheckBox.setOnCheckedChangeListener(this);
		confirmBtv.setOnClickListener(this);
		emptyTv.setOnClickListener(this);
	}

	@Override
	public void run() {
		// Entry point for both the first post from initData and the delayed post from updata.
		loadData();
	}

	private void loadData(){
		// The count and the shared list are reset before the request, and the adapter is told at
		// once, so the list shows empty while loading and a failed request leaves no stale rows.
		carCount = 0;
		AbsShopCartManager.getOpening().getShopcartDatas().clear();	
		if(adapter!=null){adapter.notifyDataSetChanged();}
		// The resource message is only read while the fragment is added; otherwise a fixed text is
		// passed, because a detached fragment cannot resolve resources.
		if (Internal.isNetworkConnected(activity,isAdded()?AppUtils.getString(this, R.string.network_error):"网络无法访问,请检查您的网络设置")) {
			JsonUtil.request(this,URLS.cartProductList,ShoppingCartListModel.genCartProductList(true,-1) 
					,new BufferDialogJsonCallback(getActivity(),true) {
						@Override
						public void onSucceed(JSONObject jsonObject, int variousReason, byte originResult) {
							if (jsonObject.getBoolean("success")) {
								JSONObject objs = jsonObject.getJSONObject("obj");
								JSONArray jsonArray = objs.getJSONArray("list");
								// A missing or empty list leaves the shared list as cleared at the
								// start of loadData and skips the count and total updates.
								if (jsonArray != null && jsonArray.size() > 0) {
									List<ShoppingCartListModel> groupDatas =  AbsShopCartManager.getOpening().getShopcartDatas();
									if (groupDatas != null && groupDatas.size() > 0) {
										groupDatas.clear();
									}
									// fastjson turns each supplier entry into a
									// ShoppingCartListModel whose items list holds that supplier's
									// products.
									groupDatas.addAll(JSON.parseArray(jsonArray.toString(), ShoppingCartListModel.class));
									// carCount adds up the item counts of all suppliers; for
									// example, suppliers with 3 and 2 items give 5.
									for (int i = 0; i < groupDatas.size(); i++) {
										ArrayList<SupplierCommodityModel> childItems = groupDatas.get(i).items;
										carCount += childItems.size();
										for (int j = 0; j < childItems.size(); j++) {
											// Products with no stock are forced unchecked, so they
											// are neither counted as selected nor sent when
											// ordering.
											if (childItems.get(j).stock <= 0) {
												childItems.get(j).checkedStatus = false;
											}
										}
									}
									ShopCarActivity.shopCartAcount=carCount;
									MainActivity.shopCarCount=String.valueOf(carCount);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
										// Every group is expanded so that all products and
										// statistics rows are visible without tapping suppliers.
										AbsListViewUtils.expandAllList(refreshListElv, adapter);
										OpenCommodityUtil.setSum(varietyTv, quantityTv);
										// If the box was checked, this fires
										// onCheckedChanged(false) with the flag unset, which
										// clears every group and item selection; if it was already
										// unchecked, nothing fires.
										allCheckBox.setChecked(false);
									} 
								}
								
							} else {
								// The failure code picks the dialog: NOT_FOUND_ANY_STORE offers to
								// open UserPerfectInfoActivity, and any other code shows the
								// server message with a single button.
								String code = jsonObject.getString("code");
									if ("NOT_FOUND_ANY_STORE".equals(code)) {
										
										UserPerfectDialog.getInstance("提示",
														jsonObject.getString("msg"),
														"暂不填写", "去填写",
														new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		getActivity(),
																		UserPerfectInfoActivity.class);
																getActivity()
																		.startActivity(
																				intent);
															}
														})
												.show(getActivity()
														.getSupportFragmentManager(),
														getActivity()
																.getClass()
																.getSimpleName());
									}else{
										DialogManager.showOneDialog(getActivity(), "提示", jsonObject.getString("msg"), "我知道了", null);
									}
							
							
							}
							// Runs after both the success and the error branch, so the all-select
							// box always ends unchecked after a load.
							allCheckBox.setChecked(false);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The confirm button submits the order, and the empty-list view triggers a reload.
		switch (v.getId()) {
		case R.id.scv_confirm_btv:
			commitOrder();
			break;
		case R.id.scl_empty_iv:
			loadData();
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void commitOrder(){
		if (Internal.isNetworkConnected(activity, getString(R.string.network_error))) {
			// A null result means validation failed and genPromptlyOrderData has already shown a
			// toast, so no request is sent.
			String data = genPromptlyOrderData();
			if (data != null) {
				JsonUtil.request(
						this,
						URLS.confirmCartProductList,
						data,
						new BufferDialogJsonCallback(getActivity(), false) {
							@SuppressWarnings("unused")
							@Override
							public void onPrepares() {
								// Runs before the request is sent and marks that a confirm attempt
								// was made.
								isAddToShopCart = true;
							}

							@Override
							public void onSucceed(JSONObject jsonObject,
									int variousReason, byte originResult) {
								// The successful response is assembled into a CommitOrderInfoModel
								// from the feeList, storeInfo, list, timeOpts, selectable and
								// selected fields of obj.
								if (jsonObject.getBoolean("success")) {
									JSONObject objs = jsonObject
											.getJSONObject("obj");
									CommitOrderInfoModel commitOrderInfoModel = new CommitOrderInfoModel();
									JSONArray feeListJs = objs
											.getJSONArray("feeList");
									// Gson turns each fee entry into a map of string to string; a
									// missing or empty feeList leaves the model's feeList unset.
									if (feeListJs != null
											&& feeListJs.size() != 0) {
										Gson gson = new Gson();
										Type types = new TypeToken<ArrayList<HashMap<String, String>>>() {
										}.getType();
										ArrayList<HashMap<String, String>> jsonObjects = gson
												.fromJson(
														feeListJs.toJSONString(),
														types);
										commitOrderInfoModel.feeList = jsonObjects;
									}
									JSONObject storeInfoJsonObject = objs
											.getJSONObject("storeInfo");
									// The store's receiver, phone and address are written to
									// ConfigUtils storage under the keys reciveName, receiverPhone
									// and address. This only happens when storeInfo parses to a
									// non-empty map.
									Gson gson = new Gson();
									java.lang.reflect.Type types = new TypeToken<HashMap<String, String>>() {
									}.getType();
									HashMap<String, String> storeInfoMap = gson
											.fromJson(
													storeInfoJsonObject
															.toJSONString(),
													types);
									if (storeInfoMap != null
											&& storeInfoMap.size() != 0) {
										String address = storeInfoMap
												.get("address");
										String ower = storeInfoMap
												.get("receiver");
										String phone = storeInfoMap
												.get("phone");
										ConfigUtils.putString(activity,
												"reciveName", ower);
										ConfigUtils.putString(activity,
												"receiverPhone", phone);
										ConfigUtils.putString(activity,
												"address", address);
									}

									JSONArray jsonArray = objs
											.getJSONArray("list");
									// Only a non-empty returned list leads to a model and a screen
									// switch; an empty list ends the callback with nothing
									// changed.
									if (jsonArray != null
											&& jsonArray.size() != 0) {
										List<ShoppingCartListModel> list = JSON
												.parseArray(jsonArray
														.toString(),
														ShoppingCartListModel.class);
										// For example, two suppliers reporting totalProduct 2 and
										// 3 give a model totalProduct of 5, and totalQuantity is
										// added up the same way.
										for (int i = 0; i < list.size(); i++) {
											ShoppingCartListModel shoppingCartListModel = list
													.get(i);
											// totalProduct and totalQuantity are summed over all suppliers.
											commitOrderInfoModel.totalProduct += shoppingCartListModel.totalProduct;
											commitOrderInfoModel.totalQuantity += shoppingCartListModel.totalQuantity;
										}
										// timeOpts must hold at least two entries: index 0 becomes
										// the booked send time and index 1 the not-booked send
										// time.
										JSONArray timeOpts = objs
												.getJSONArray("timeOpts");
										commitOrderInfoModel.BOOK_SEND_TIME = timeOpts
												.getString(0);
										commitOrderInfoModel.NOT_BOOK_SEND_TIME = timeOpts
												.getString(1);
										commitOrderInfoModel.selectable = objs
												.getBooleanValue("selectable");
										commitOrderInfoModel.selected = objs
												.getString("selected");
										// The shared cart is replaced with a second parse of the
										// returned list, so the adapter now shows the server's
										// confirmed quantities and states instead of the local
										// edits.
										AbsShopCartManager.getOpening()
												.getShopcartDatas().clear();
										AbsShopCartManager
												.getOpening()
												.getShopcartDatas()
												.addAll(JSON
														.parseArray(
																jsonArray
																		.toString(),
																ShoppingCartListModel.class));
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
										// Validation walks every item of the returned list. A
										// closed supplier, any quantity above stock, or any status
										// of 0 or 2 redraws the list and returns, so the rows show
										// their hints and no switch happens.
										for (int i = 0; i < AbsShopCartManager
												.getOpening().getShopcartDatas()
												.size(); i++) {
											ShoppingCartListModel shop = AbsShopCartManager
													.getOpening()
													.getShopcartDatas().get(i);
											if ("0".equals(shop.open)) {
												adapter.notifyDataSetChanged();
												return;
											}
											
											for (int j = 0; j < shop.items
													.size(); j++) {
												SupplierCommodityModel commodity = shop.items
														.get(j);
												if (commodity.quantity > commodity.stock	|| commodity.status == 0
														|| commodity.status == 2) {
													adapter.notifyDataSetChanged();
													return;
												}
											}
										}
										FragmentUtil.printAllFragment(getActivity(),"OpenShoppingCart");
										// Replaces this fragment with the confirmation screen,
										// passing the assembled model and this fragment as its
										// update callback.
										FragmentUtil.switchFragment(mainActivity,OpenShoppingCart.this,new AffirmOrderOpen(commitOrderInfoModel,OpenShoppingCart.this));
									}
								} else {
									// The code field decides the reaction: a code containing
									// SHOW_DIALOG gets a dialog with a pay action, exactly
									// SHOW_TOAST gets a plain alert, and anything else gets a
									// toast of msg.
									String msg = jsonObject.getString("code");
									if (msg.contains("SHOW_DIALOG")) {
										new AlertDialog.Builder(getActivity())
												.setTitle("提示")
												.setMessage(
														jsonObject
																.getString("msg"))
												.setPositiveButton("去支付",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// When the RNtoAndroid flag is set, the pay action
																// sets the two HomeFragment flags and sends an
																// ordered broadcast with the action
																// com.MyReactActivity. Otherwise it clears the back
																// stack and replaces the content with a HomeFragment
																// on SIGN_FRAGMENT, after selecting SignFragment
																// item 2.
																if(RNtoAndroid.RNTOANDROID){
																	HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT  =true;
																	HomeFragment.HOMEFRAGMENT_SHOPPING_CART = false;
																	Intent intent1 = new Intent();
																	intent1.setAction("com.MyReactActivity");
																	intent1.putExtra("name", "MyReactActivity");
																	getActivity().sendOrderedBroadcast(intent1, null);
																}else{
																	FragmentUtil.printAllFragment(getActivity(),"OpenShoppingCart");
																	FragmentUtil.clearBackStack(getFragmentManager());
																	SignFragment.setCurrentItem(2);
																	FragmentUtil.replace(getActivity(), new HomeFragment(HomeFragment.SIGN_FRAGMENT));
																}
															}
														})
												.setNegativeButton("取消",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

															}
														}).show();
									} else if ("SHOW_TOAST".equals(msg)) {
										new AlertDialog.Builder(getActivity())
												.setTitle("提示")
												.setMessage(
														jsonObject
																.getString("msg"))
												.setPositiveButton("确定", null)
												.show();
									} else {
										ToastUtil.shortToast(activity,jsonObject.getString("msg"));
									}

								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// Network or server failures of the confirm request only show a
								// generic toast; the cart data is left untouched.
								ToastUtil.shortToast(activity,activity.getString(R.string.network_or_system_error));
							}
						});
			}
		}
	}

	   /**
	    * ChildView的CheckBox选中监听
	    */
		private class MyChildViewCheckedListener implements OnCheckedChangeListener {
			/**
			 * Each bound product row gets its own instance that holds the item, its group and the
			 * shared views. A check change goes from the item up to the group state and then to
			 * the all-select box.
			 */
			private SupplierCommodityModel model;
			private ShoppingCartListModel groupModel;
			private TextView varietyTv;
			private TextView quantityTv;
			private CheckBox allCheckBox;
			private EditQuantityView editQuantityView;
			
			protected MyChildViewCheckedListener(SupplierCommodityModel model,ShoppingCartListModel groupModel, TextView varietyTv, TextView quantityTv, CheckBox allCheckBox,EditQuantityView editQuantityView){
				this.model = model;
				this.groupModel = groupModel;
				this.varietyTv = varietyTv;
				this.quantityTv = quantityTv;
				this.allCheckBox = allCheckBox;
				this.editQuantityView=editQuantityView;
			}
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The guard ignores events that match the model already, so a rebind that sets the
				// checkbox to the stored value changes nothing.
				if (model.checkedStatus != isChecked) {
					model.checkedStatus = isChecked;
					OpenCommodityUtil.setSum(varietyTv, quantityTv);
					// Checking an item whose quantity is 0 raises it to 1. setSum above ran before
					// this change, but the notifyDataSetChanged at the end rebinds the groups, and
					// getGroupView calls setSum again with the new quantity.
					if(isChecked && model.quantity==0){
						model.quantity=1;
						editQuantityView.getReduceBtv().setEnabled(true);
					}
					// The group counts as checked only if every item is checked; for example,
					// items checked as [true, false] give false.
					boolean isCheckedGroup = true;
					//判断当前所在父选项中的数据是否全选
					for (SupplierCommodityModel c : groupModel.items) {
						if (!c.checkedStatus) {
							isCheckedGroup = false;
							break;
						}
					}
					//如果不同设置为全选状态
					if (groupModel.groupStatus != isCheckedGroup) {
						groupModel.groupStatus = isCheckedGroup;
					}
					List<ShoppingCartListModel> list = AbsShopCartManager.getOpening().getShopcartDatas();
					//判断是否可以全选判断全部父选项的状态
					if (groupModel.groupStatus) {
						//判断是否是全选状态
						boolean isAllSelect = true;
						for (ShoppingCartListModel s : list) {
							if (!s.groupStatus) {
								isAllSelect = false;
							}
						}
						//如果是设置全选状态
						if (isAllSelect && !allCheckBox.isChecked()) {
							isShopChanagerAll = true;
							allCheckBox.setChecked(true);
						}
					} else {
						//如果反选了一个，将全部功能取消
						if (allCheckBox.isChecked()) {
							isShopChanagerAll = true;
							allCheckBox.setChecked(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			
		}
	
	/**增减EditText监听
	 */
	private class MyEditTextWatcher extends MyTextWatcher {
		private SupplierCommodityModel model;
		private ViewHolder holder;
		private EditQuantityView editQuantityView;
		
		/**
		 * The position goes to MyTextWatcher; this subclass writes typed quantities into the model
		 * of the row it was created for.
		 */
		protected MyEditTextWatcher(int position, SupplierCommodityModel  model,ViewHolder holder,EditQuantityView editQuantityView){
			super(position);
			this.model = model;
			this.holder = holder;
			this.editQuantityView=editQuantityView;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field or "0" sets the quantity to 0 and disables the reduce button; any
			// other text is parsed into model.quantity and enables it.
			String oldStr = s.toString();
			if(!"0".equals(oldStr) && !TextUtils.isEmpty(oldStr)){
				 model.quantity = Integer.valueOf(oldStr);
				 holder.setEnabled(R.id.aorc_reduce_btv,true);
			}else{
				holder.setEnabled(R.id.aorc_reduce_btv,false);
				model.quantity=0;
			}
			// The out-of-stock hint is only updated while the user types in the field; for
			// example, with stock 5, typing 7 shows the hint and typing 4 hides it.
			if(editQuantityView.getQuantityEt().isFocused()){
				 if(model.quantity > model.stock){
					 holder.setText(R.id.sclci_hint_info_tv,"库存不足");
					 holder.setVisibility(R.id.sclci_hint_info_tv,View.VISIBLE);
				 }else{
					 holder.setVisibility(R.id.sclci_hint_info_tv, View.INVISIBLE);
	             }
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			// No redraw while typing, because the redraw would bind the row again and move focus
			// and the cursor out of the field; only the totals follow.
			if(!editQuantityView.getQuantityEt().isFocused()){
				 adapter.notifyDataSetChanged();
			}else{
				 OpenCommodityUtil.setSum(varietyTv, quantityTv);
			}
		}
		
	}
	
	/**
	 * Builds the reduce-button listener for one row. Of the arguments, only the model, group,
	 * holder and editQuantityView are kept.
	 */
	private View.OnClickListener reduceOnclicks(SupplierCommodityModel model,ShoppingCartListModel groupModel,ViewHolder holder, TextView varietyTv, TextView quantityTv, CheckBox allCheckBox,EditQuantityView editQuantityView){
		return (new MyReduceOnClickListener(model, groupModel, holder, varietyTv, quantityTv, allCheckBox,editQuantityView));
	}
	
	private class MyReduceOnClickListener implements OnClickListener {

		
		private ViewHolder holder;
		private SupplierCommodityModel model;
		private ShoppingCartListModel groupModel;
		private EditQuantityView editQuantityView;
		protected MyReduceOnClickListener(SupplierCommodityModel model,ShoppingCartListModel groupModel, ViewHolder holder, TextView varietyTv,TextView quantityTv, CheckBox allCheckBox,EditQuantityView editQuantityView) {
			this.holder = holder;
			this.model = model;
			this.groupModel = groupModel;
			this.editQuantityView=editQuantityView;
		}

		@Override
		public void onClick(View v) {
			//隐藏键盘
			InputMethodKeyboardUtils.forceHideKeyboard(activity,editQuantityView.getQuantityEt());
			// The quantity never drops below 0. Reaching 0 disables the reduce button and unchecks
			// the row's checkbox, which runs MyChildViewCheckedListener and updates the group and
			// all-select state.
			if (model.quantity > 0) {
				model.quantity--;
				// Setting the field's text also passes through the row's MyEditTextWatcher, which
				// writes the same quantity back into the model.
				holder.setText(R.id.aorc_quantity_et, String.valueOf(model.quantity));
				if (model.quantity == 0) {
					holder.setEnabled(R.id.aorc_reduce_btv, false);
					if (holder.isChecked(R.id.sclci_is_select_cb)) {
						holder.setChecked(R.id.sclci_is_select_cb, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	private OnClickListener addOnclicks(SupplierCommodityModel model,ShoppingCartListModel groupModel,TextView varietyTv, TextView quantityTv, CheckBox allCheckBox,EditQuantityView editQuantityView){
		return (new MyAddOnClickListener(model, groupModel, varietyTv, quantityTv, allCheckBox,editQuantityView));
	}
	
	private class MyAddOnClickListener implements OnClickListener {

		private SupplierCommodityModel model;
		private ShoppingCartListModel groupModel;
		private EditQuantityView editQuantityView;
		protected MyAddOnClickListener(SupplierCommodityModel model,
				ShoppingCartListModel groupModel, TextView varietyTv,
				TextView quantityTv, CheckBox allCheckBox,EditQuantityView editQuantityView) {
			this.model = model;
			this.groupModel = groupModel;
			this.editQuantityView=editQuantityView;
		}

		@Override
		public void onClick(View v) {
			//隐藏键盘
			InputMethodKeyboardUtils.forceHideKeyboard(activity,editQuantityView.getQuantityEt());
			// There is no upper bound here; a quantity above stock is only flagged when the row is
			// rebound, and it is rejected later by genPromptlyOrderData.
			model.quantity++;
			if(model.quantity==1){
				editQuantityView.getReduceBtv().setEnabled(true);
			}
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * The adapter keeps no copy of the data. Every count and row is read from the shared opening
	 * cart list at call time, so any change to that list must be followed by notifyDataSetChanged.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter{
		
		@Override
		public int getGroupCount() {
			return AbsShopCartManager.getOpening().getShopcartDatas().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One extra child per group is the statistics row; for example, a supplier with 3
			// products has 4 children, and child position 3 is the statistics row.
			return AbsShopCartManager.getOpening().getShopcartDatas().get(groupPosition).items.size() + 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return AbsShopCartManager.getOpening().getShopcartDatas().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return AbsShopCartManager.getOpening().getShopcartDatas().get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final ShoppingCartListModel groupModel = AbsShopCartManager.getOpening().getShopcartDatas().get(groupPosition);
			ViewHolder holder = ViewHolder.getHolder(activity,convertView,parent, R.layout.shopping_cart_list_group_item);
			
			// Only a supplier that is open ("1") and not defriended ("0") can be selected. For it,
			// num counts products without stock or with status -1, and q counts products with a
			// quantity of 0 or less.
			if("1".equals(groupModel.open)&&"0".equals(groupModel.defriend)){
				holder.setEnabled(R.id.sclgi_state_cb, true);
				holder.setVisibility(R.id.sclgi_shop_status_btv,View.INVISIBLE);
				int num=0; 
				int q=0;
				for (int i = 0,len= groupModel.items.size(); i < len; i++) {
					SupplierCommodityModel comm= groupModel.items.get(i);
					if(comm.stock<=0||comm.status==-1){//统计零库存或状态异常的商品
						 num++;
					}
					if(comm.quantity<=0){
						q++;
					}
				}
				// If every product is unavailable the group checkbox is disabled and unchecked;
				// for example, 2 products both with stock 0 give num 2, which equals the size.
				if(num==groupModel.items.size()){
					groupModel.groupStatus=false;
					holder.setEnabled(R.id.sclgi_state_cb, false);
				}else{
					holder.setEnabled(R.id.sclgi_state_cb, true);
				}
				// Any product with a zero quantity keeps the group from showing as fully checked,
				// even when its items are checked.
				if(q>0&& true==groupModel.groupStatus){
					groupModel.groupStatus=false;
				}
			}else{
				// A closed or defriended supplier is always unchecked and disabled, and its status
				// label is shown instead.
				groupModel.groupStatus = false;
				holder.setEnabled(R.id.sclgi_state_cb, false);
				holder.setVisibility(R.id.sclgi_shop_status_btv,View.VISIBLE);
			}
			OpenCommodityUtil.setSum(varietyTv, quantityTv);
			
			// The old listener is removed before the stored state is applied, so binding a
			// recycled view does not run the previous group's listener.
			holder.setText(R.id.sclgi_supplier_tv, "供应商  : " + groupModel.storeName)
				  .setOnCheckedChangeListener(R.id.sclgi_state_cb, null)
				  .setChecked(R.id.sclgi_state_cb, groupModel.groupStatus)
				  .setOnCheckedChangeListener(R.id.sclgi_state_cb, new OnCheckedChangeListener() {
					
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							// Checking a group copies the state to all its products and raises
							// zero quantities to 1. It then updates the all-select box the same
							// way the item listener does.
							if (groupModel.groupStatus != isChecked) {
								groupModel.groupStatus = isChecked;
								OpenCommodityUtil.setSum(varietyTv, quantityTv);
								for (SupplierCommodityModel c : groupModel.items) {
									c.checkedStatus = groupModel.groupStatus;
									if(c.checkedStatus && c.quantity==0){
										c.quantity=1;
									}
								}
								List<ShoppingCartListModel> list = AbsShopCartManager.getOpening().getShopcartDatas();
								if (groupModel.groupStatus) {
									boolean isAllSelect = true;
									for (ShoppingCartListModel s : list) {
										if (!s.groupStatus) {
											isAllSelect = false;
										}
									}
									if (isAllSelect && !allCheckBox.isChecked()) {
										isShopChanagerAll = true;
										allCheckBox.setChecked(true);
									}
								} else {
									if (allCheckBox.isChecked()) {
										isShopChanagerAll = true;
										allCheckBox.setChecked(false);
									}
								}
								adapter.notifyDataSetChanged();
							}
							// The list is redrawn even when the state did not change, so the
							// corrections getGroupView made while binding are shown.
							adapter.notifyDataSetChanged();
						}
					});
			return holder.getContentView();
		}

		/**
		 * Holds the view returned by the last getChildView call; the statistics row is inflated
		 * fresh each time instead of reusing convertView.
		 */
		private  View childItemView;
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ShoppingCartListModel groupModel = AbsShopCartManager.getOpening().getShopcartDatas().get(groupPosition);
			final List<SupplierCommodityModel> childDatas = groupModel.items;
			// Positions past the last product belong to the statistics row, which shows the
			// group's variety and quantity figures.
			if (childPosition >= childDatas.size()) {
				 childItemView = View.inflate(activity,R.layout.shopping_cart_list_chlid_statistics_item, null);
				 OpenCommodityUtil.setVarietyAndQuantity(childDatas, childItemView, varietyTv, quantityTv);
			}else{
				final SupplierCommodityModel model = childDatas.get(childPosition);
				ViewHolder holder = ViewHolder.getHolder(activity, convertView, parent, R.layout.shopping_cart_opening_list_chlid_item);
				final EditQuantityView editQuantityView= (EditQuantityView) holder.retrieveView(R.id.eqv_edit_quantity_view);
				// The first matching hint wins, in this order: status 0 (off the shelf), status 2
				// (deleted), quantity above stock, then no stock. For example, status 1 with stock
				// 3 and quantity 5 shows the stock hint.
				if(model.status==0){
					holder.setText(R.id.sclci_hint_info_tv,"该商品已下架")
						  .setVisibility(R.id.sclci_hint_info_tv, View.VISIBLE);
				}else if(model.status==2){
					holder.setText(R.id.sclci_hint_info_tv,"该商品已删除")
					.setVisibility(R.id.sclci_hint_info_tv, View.VISIBLE);
				}else if(model.quantity > model.stock){
					 holder.setText(R.id.sclci_hint_info_tv,"库存不足")
					  		 .setVisibility(R.id.sclci_hint_info_tv, View.VISIBLE);
				}else if(model.stock<=0){
					 holder.setText(R.id.sclci_hint_info_tv,"库存不足")
						   .setVisibility(R.id.sclci_hint_info_tv, View.VISIBLE);
				}
				else{
					 holder.setVisibility(R.id.sclci_hint_info_tv, View.INVISIBLE);
				}
				// Products with no quantity are unchecked silently, without firing any listener,
				// before the checkbox is bound.
				if(model.quantity<=0){
					model.checkedStatus=false;
					}
				// For a comma-separated image list, the first non-empty name replaces productImg
				// in the model, so later binds see a single name; for example, ",b.jpg" becomes
				// "b.jpg".
				if(model.productImg!=null&&model.productImg.length()>0){
					if(model.productImg.contains(",")){
						String[] strings = model.productImg.split(",");
						if(strings!=null&&strings.length>0){
							for (int i = 0; i < strings.length; i++) {
								if(strings[i].length()>0){
									model.productImg=strings[i]; 
									break;
								}
							}
						}
					}
				}
				// The image is loaded from a fixed base address plus the file name, with the
				// activity's default product bitmap used as the placeholder.
				BitmapLoader.loader(holder.retrieveView(R.id.sclci_icon_iv), "http://image.produce-store.example/supply/product/" + model.productImg ,mainActivity.getProdctBitmap());
				if(TextUtils.isEmpty(String.valueOf(model.level))||TextUtils.isEmpty(model.levelName)){
					holder.setVisibility(R.id.sclci_level_tv, View.INVISIBLE);
				}else{
					holder.setVisibility(R.id.sclci_level_tv, View.VISIBLE);
					UiUtils.setLevel((TextView) holder.getView(R.id.sclci_level_tv), model.level, model.levelName);
				}
				// A literal "null" description is treated like an empty one and hides the view.
				if(TextUtils.isEmpty(model.descriptive)||"null".equals(model.descriptive)){
					holder.setVisibility(R.id.sclci_desc_iv, View.GONE);
				}else{
					holder.setVisibility(R.id.sclci_desc_iv, View.VISIBLE)
							.setText(R.id.sclci_desc_iv, model.descriptive);
				}
				
				// A defriended supplier shows an overlay on each of its product rows.
				if("1".equals(groupModel.defriend)){
					holder.setVisibility(R.id.fl_blackbuyer_car, View.VISIBLE);
				}else{
					holder.setVisibility(R.id.fl_blackbuyer_car, View.GONE);
				}
				//判断商品的价格是否为空，如果为空就不显示；
				if (model.getPrice()!=null){
					holder.setText(R.id.sclci_price_iv, UiUtils.getPriceText("￥",model.getPrice(), "/" + model.saleUnitName)).setVisibility(R.id.sclci_price_iv, View.VISIBLE);
				}else{
					holder.setVisibility(R.id.sclci_price_iv,View.INVISIBLE);
				}
				
				// The special flag takes priority over book. A status of 1 picks the coloured tag
				// and 0 the grey one; any other combination hides the tag, for example special 1
				// with status 2.
				if(model.special==1&&model.status==1){
					holder.setVisibility(R.id.sclci_sale_icon_iv, View.VISIBLE);
					holder.setBackgroundRes(R.id.sclci_sale_icon_iv, R.drawable.on_sale_tag);
				}else if(model.special==1 && model.status==0){
					holder.setVisibility(R.id.sclci_sale_icon_iv, View.VISIBLE);
					holder.setBackgroundRes(R.id.sclci_sale_icon_iv, R.drawable.on_sale_off_the_shelftag);
				}else if("1".equals(model.book)&&model.status==1){
					holder.setVisibility(R.id.sclci_sale_icon_iv, View.VISIBLE);
					holder.setBackgroundRes(R.id.sclci_sale_icon_iv, R.drawable.no_price_tag);
				}else if("1".equals(model.book)&&model.status==0){
					holder.setVisibility(R.id.sclci_sale_icon_iv, View.VISIBLE);
					holder.setBackgroundRes(R.id.sclci_sale_icon_iv, R.drawable.takeprice_img_gray);
				}else{
					holder.setVisibility(R.id.sclci_sale_icon_iv, View.GONE);
				}
				// The checkbox listener is removed before the stored state is set, so binding a
				// recycled row does not fire the listener of the item it showed before.
				holder  .setOnCheckedChangeListener(R.id.sclci_is_select_cb, null)
						.setChecked(R.id.sclci_is_select_cb, model.checkedStatus)
						.setText(R.id.sclci_name_iv, model.productName)
						.setText(R.id.sclci_pack_iv, "包装 : " + model.packName)
						.setText(R.id.sclci_inventory_iv, UiUtils.getColorText("库存 : " + model.stock + "件", String.valueOf(model.stock), MyColors.yellow))
						.setOnLongClickListener(R.id.sclci_del_ll, new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								deleteProd(model);
								return false;
							}
						})
						.setOnCheckedChangeListener(R.id.sclci_is_select_cb,new MyChildViewCheckedListener(model,groupModel,varietyTv,quantityTv,allCheckBox,editQuantityView));
						//去除TextWatch监听后重新添加
						MyTextWatcher watcher = new MyEditTextWatcher(childPosition,  model, holder,editQuantityView);
						// The watcher of the previous bind is kept in the view's tag, so a recycled
						// row stops writing into the item it showed before.
						editQuantityView.removeTextChangedListener((MyTextWatcher) editQuantityView.getTag())
										.setTextQuantity(String.valueOf(model.quantity))
										.addTextChangedListener(watcher)
										.setReduceOnClickListener(   //添加减按钮的点击事件
												reduceOnclicks(model,groupModel,holder,varietyTv,quantityTv,allCheckBox,editQuantityView))
										.setAddOnClickListener(  //给添加按钮添加点击事件
												addOnclicks(model,groupModel,varietyTv,quantityTv,allCheckBox,editQuantityView));
						// The watcher is stored only after it is attached, so the next bind of
						// this view finds and removes it; the quantity text is set while neither
						// the old nor the new watcher is attached.
						editQuantityView.setTag(watcher);
						// A product row is editable only if its supplier is not closed, it has
						// stock, its status is neither 0 nor 2, and the supplier is not
						// defriended.
						if(!groupModel.open.equals("0")&&model.stock>0&&model.status!=0&&model.status!=2&&!"1".equals(groupModel.defriend)){
							holder.setEnabled(R.id.sclci_is_select_cb, true)
								  .setTextColorRes(R.id.sclci_name_iv, R.color.text_one_color)
								  .setTextColorRes(R.id.sclci_inventory_iv, R.color.text_one_color)
								  .setTextColorRes(R.id.sclci_pack_iv, R.color.text_one_color)
			  					  .setTextColorRes(R.id.sclci_hint_info_tv, R.color.text_red_color)
			  					   .setTextColorRes(R.id.sclci_price_iv, R.color.text_one_color);
							editQuantityView.setQuantityEnabled(true);
							UiUtils.setLevel((TextView) holder.getView(R.id.sclci_level_tv), model.level, model.levelName);
						}else{
							// Unavailable products are forced unchecked, with the add and reduce
							// listeners removed and the quantity field disabled. This way they can
							// neither be edited nor reach genPromptlyOrderData.
							model.checkedStatus=false;
							holder.setEnabled(R.id.sclci_is_select_cb, false)
  								  .setChecked(R.id.sclci_is_select_cb, false);
							editQuantityView.setReduceOnClickListener(null);
							editQuantityView.setQuantityEnabled(false);
							editQuantityView.setAddOnClickListener(null);
							UiUtils.setLevel((TextView) holder.getView(R.id.sclci_level_tv), 0, model.levelName);
							holder.setTextColorRes(R.id.sclci_name_iv,               R.color.text_three_color)
		                          .setTextColorRes(R.id.sclci_level_tv,             R.color.text_three_color)
		                          .setTextColorRes(R.id.sclci_inventory_iv,         R.color.text_three_color)
								  .setTextColorRes(R.id.sclci_pack_iv,              R.color.text_three_color)
								  .setTextColorRes(R.id.sclci_price_iv,             R.color.text_three_color)
		                          .setTextColorRes(R.id.sclci_hint_info_tv,         R.color.text_three_color)
								  .setTextColorRes(R.id.sclci_level_tv,             R.color.white)
								  .setText(R.id.sclci_price_iv, UiUtils.getBigPriceText("￥"+model.getPrice() + "/" + model.saleUnitName, model.getPrice()))
								  .setText(R.id.sclci_inventory_iv, UiUtils.getCleanText("库存 : " + model.stock + "件", MyColors.gray));
							// The current background bitmap is replaced with a grayscale copy;
							// this only happens when the background is a BitmapDrawable holding a
							// bitmap that has not been recycled.
							ImageView imageView = holder.getView(R.id.sclci_icon_iv);
							BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getBackground();
							if(bitmapDrawable!=null){
								Bitmap bitmap = bitmapDrawable.getBitmap();
								if(bitmap!=null&&!bitmap.isRecycled()){
									bitmap = ImageTools.toGrayscale(bitmap);
									if(bitmap!=null){imageView.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));}
								}
							}
							// Sale-tagged products also get the tag view disabled.
							if(model.special==1){
								holder.setEnabled(R.id.sclci_sale_icon_iv, false);
							}
				}
				childItemView = holder.getContentView();
			}
			return childItemView;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A raised flag means the change came from an item or group listener. It is consumed once
		// and nothing cascades.
		if (isShopChanagerAll) {
			isShopChanagerAll = false;
		} else {
			// A user change is copied to every group and product, and zero quantities are raised
			// to 1. Unavailable groups and items are set as well, but the rebind that follows
			// clears them again in getGroupView and getChildView.
			for (ShoppingCartListModel group : AbsShopCartManager.getOpening().getShopcartDatas()) {
				group.groupStatus = isChecked;
				for (SupplierCommodityModel child : group.items) {
					child.checkedStatus = group.groupStatus;
					if(child.checkedStatus && child.quantity==0){
						child.quantity=1;
					}
				}
			}
			adapter.notifyDataSetChanged();
			OpenCommodityUtil.setSum(varietyTv, quantityTv);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns the order request as a string, or null. Closed, empty and defriended suppliers are
	 * skipped, as are unchecked products and products with status 0 or 2. The first remaining
	 * product whose quantity exceeds stock or is 0 or less aborts with a toast and returns null.
	 */
	public String genPromptlyOrderData(){
		JSONArray jsonArray = new JSONArray();
		ShoppingCartListModel oldShopping = null;
		String toJSONString = null;
		for (int i = 0,len = AbsShopCartManager.getOpening().getShopcartDatas().size(); i < len; i++) {
			oldShopping = AbsShopCartManager.getOpening().getShopcartDatas().get(i);
			if ("0".equals(oldShopping.open)||oldShopping.items.size()==0) {
				continue;
			}
			if("1".equals(oldShopping.defriend)){
				continue;
			}
			SupplierCommodityModel commodity;
			int itemLen = oldShopping.items.size();
			for (int j = 0; j < itemLen; j++) {
				commodity = oldShopping.items.get(j);
				if (!commodity.checkedStatus || commodity.status == 0|| commodity.status == 2) {
					continue;
				}
				if (commodity.quantity > commodity.stock) {
					ToastUtil.shortToast(activity,"库存不足");
					// The offending product is scrolled to and selected using its group and child
					// position, with its group expanded.
					refreshListElv.setSelectedChild(i, j, true);
					return toJSONString;
				}
				else if (commodity.quantity <= 0) {
					ToastUtil.shortToast(activity,"数量不能为 0");
					refreshListElv.setSelectedChild(i, j, true);
					return toJSONString;
				}
				
				// Each accepted product contributes only its cart id and quantity; for example,
				// two checked products give a list of two such objects.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("retailShoppingCartId", commodity.retailShoppingCartId);
				jsonObject.put("quantity", commodity.quantity);
				jsonArray.add(jsonObject);
			}
		}
		if (jsonArray != null && jsonArray.size() != 0) {
			JSONObject object = new JSONObject();
			object.put("retailStoreId", UserDataUtils.getStoreId());
			object.put("book", 0);
			// The list is stored as a JSON string inside the outer object rather than as a nested
			// array, alongside the store id and book set to 0.
			object.put("list", jsonArray.toJSONString());
			toJSONString = Tasker.jsonToString(object);
		}else{
			// If nothing was selected, a toast is shown and null is returned, which stops
			// commitOrder.
			ToastUtil.shortToast(activity,"您还没有选择商品");
		}
		return toJSONString;
	}
	
	
	/**
	 * A long press on a product opens a confirmation dialog. Confirming sends the delete request
	 * for that cart id and always toasts the server message; only success triggers updata. The
	 * dialog is dismissed in onFinish, after success or failure.
	 */
	private void deleteProd(final SupplierCommodityModel model){
		final ShopCartDeleteDialog dialog = new ShopCartDeleteDialog();
		dialog.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JsonUtil.request(OpenShoppingCart.this, URLS.delProductFromCart, 
						ShoppingCartListModel.genDelProductFromCart(model.retailShoppingCartId)
						, new DefaultJsonCallback() {
							
							@Override
							public void onSucceed(JSONObject jsonObject, int variousReason, byte originResult) {
								ToastUtil.shortToast(activity, jsonObject.getString("msg"));
								if (jsonObject.getBooleanValue("success")) {
									updata();
								}
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								ToastUtil.shortToast(getContext(), AppUtils.getString(OpenShoppingCart.this, R.string.network_error));
							}

							@Override
							public void onFinish(int finish_code) {
								if(dialog!=null){
									dialog.dismiss();
								}
							}
						});
			}
		});
		dialog.show(getChildFragmentManager(), OpenShoppingCart.TAG);
	}
	
  
    
    @Override
    public void updata(Object... objects) {
    	// The reload runs 220 ms later through run(), while the totals are reset at once.
    	handler.postDelayed(this, 220);
    	isLoad = true;
    	OpenCommodityUtil.setInitSum(varietyTv ,quantityTv);
     }


	@Override
	public void onBackmanage(String str) {
		
	}
	@Override
	public void onDestroyView() {
		 System.out.println("OpenShoppingCart.onDestroyView()");
			if (!isAddToShopCart) {
				
			}
			// Whenever the view is destroyed, the callback given at construction is asked to
			// update.
			if (backUpdatData != null) {
				backUpdatData.updata();
			}
		super.onDestroyView();
	}

	@Override
	public boolean onKeyBackDown(int keyCode, KeyEvent event) {
		// Back presses always pop and remove this fragment, and returning true consumes the event.
		AppUtils.popBackStackAndRemoveFragment(mainActivity, this);
		return true;
	}
	
	/**
	 * 数据改变时调用
	 */
	@Override
	public void dataChanage() {
		// Called after the shared cart list was changed elsewhere; it rebinds the rows and
		// recomputes the totals from the current checked items.
		adapter.notifyDataSetChanged();
		OpenCommodityUtil.setSum(varietyTv, quantityTv);
	}

}
