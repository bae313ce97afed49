/*
 * Shows one commodity's detail screen. initData sets up the view delegate, titles it with the
 * product name and fetches the supplying store's info, which is stored into mBiz and drawn. From
 * there the user can call the store through the CALL_PHONE permission flow, open the shopping cart
 * or the store's product list, add the product to the opening cart, or preview large images; the
 * cart and store targets depend on mBiz.isBook(). Cart changes come back through updata, which
 * requests the cart count and hands it to a static view delegate. On popBack the listener given at
 * construction receives the current model.
 */
package com.daltalia.fragment.commodity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseViewDelegateFragment;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.view.CommodityDetailViewDelegate;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.HttpModelJsonCallBack;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.HttpModel;
import com.daltalia.model.SupplyStoreInfo;
import com.daltalia.other.SupplierCommodityDetailViewDecorate;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.OpenCommodityUtil;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ToastUtil;

/**
 * 商品详情页面
 */
@SuppressLint("ValidFragment")
public class CommodityDetail extends BaseViewDelegateFragment<CommodityDetailViewDelegate> implements
		OnBackUpdatData {
	/**
	 * 来源 当前是从门店或者搜索界面跳转而来
	 */
	private FromType mfrom = FromType.Result;
	/**
	 * Holds the product model and, once getData succeeds, the store model; requestPhone and
	 * toStore read the store model, so they depend on that request having succeeded.
	 */
	protected SupplierCommodityDetailViewDecorate mBiz;
	protected OnBackUpdatData onBackUpdatData;

	private String Tag = "CommodityDetail";
	
	/**
	 *	获取权限的标识符
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;


	/**
	 * 静态保存的视图代理，供购物车数量回调使用
	 */
	private static CommodityDetailViewDelegate mCommodityDetailViewDelegate;
	
	/**
	 * Only stores the delegate in the static field that getCartProductCount reports to; mBiz and
	 * the back listener stay unset on an instance built this way.
	 */
	public CommodityDetail(CommodityDetailViewDelegate commodityDetailViewDelegate){
		this.mCommodityDetailViewDelegate = commodityDetailViewDelegate;
	}

	public CommodityDetail(SupplierCommodityDetailViewDecorate biz, OnBackUpdatData onBackUpdatData, FromType mtype) {
		super();
		this.mBiz = biz;
		this.onBackUpdatData = onBackUpdatData;
		this.mfrom = mtype;
	}

	public CommodityDetail(SupplierCommodityDetailViewDecorate biz, OnBackUpdatData onBackUpdatData) {
		// Defaults the source to Result, the same value the field starts with.
		this(biz, onBackUpdatData, FromType.Result);
	}

	public FromType getfrom() {
		return mfrom;
	}

	@Override
	protected void createViewDelegate() {
		mViewDelegate = new CommodityDetailViewDelegate();
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		mViewDelegate.initWidget();
		mViewDelegate.initListener();
		// Widgets are set up before listeners, and both before the title and the store request
		// that redraw them.
		mViewDelegate.reflashTitle(mBiz.getModel().productName);
		getData();// 门店消息
	}

	public void getData() {
		mViewDelegate.showLoadingDialog();
		// The request body is built from the product's supplyStoreId. On success the store model
		// is saved into mBiz before the view redraws from it; on failure the network error view is
		// shown; onFinish dismisses the loading dialog in both cases.
		JsonUtil.request(this, URLS.fetchSupplyStoreInfo, SupplyStoreInfo.genFetchSupplyStoreInfo(mBiz
				.getModel().supplyStoreId), new HttpModelJsonCallBack() {

					@Override
					public void onSuccess(HttpModel model) {
						mBiz.setStoreModel(model.genObj(SupplyStoreInfo.class));
						mViewDelegate.reflashView(mBiz);
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						mViewDelegate.showNetErrorView();
					}

					@Override
					public void onFinish(int responseCode) {
						super.onFinish(responseCode);
						mViewDelegate.dismissLoadingDialog();
					}
				});
	}

	@Override
	public void popBack() {
		super.popBack();
		// The listener is told after the pop, with the model as it stands now.
		if(onBackUpdatData != null)
		onBackUpdatData.updata(mBiz.getModel());
	}

	/**
	 * 拨打电话
	 */
	public void phone(){
		//检测是否有打电话的权限
		if(ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
			// If the user has already refused, the code shows a toast and opens this app's
			// settings page instead of asking again; otherwise the system dialog is requested with
			// code 1, answered in onRequestPermissionsResult.
			if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.CALL_PHONE)){
				Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();
				//引导用户到应用设置中设置打电话的权限
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
				intent.setData(uri);
				getActivity().startActivity(intent);
			}else{
				requestPermissions(
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
		}else{
			requestPhone();
		}
	}
	
	/**
	 * 申请权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:{
				// An empty grantResults array counts as a refusal, as Android returns one when the
				// request is interrupted.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					requestPhone();
				}else{
					Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
	
	public void requestPhone(){
		// The store model's username is dialed as the phone number; ACTION_CALL starts the call
		// directly, so CALL_PHONE must already be granted.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+this.mBiz.getStoreModel().username));
		startActivity(intent);
	}

	/**
	 * 打开购物车界面
	 */
	public void toShopCart() {
		// Booked products open the reservation cart and all others the opening market cart; this
		// fragment is passed so the cart can call back into updata.
		if (mBiz.isBook())
			FragmentUtil.replace(getActivity(), FragmentFactory.genShoppingCart(
					CommodityType.RESERVATION, this), true);
		else
			FragmentUtil.replace(getActivity(), FragmentFactory.genShoppingCart(
					CommodityType.OPENING_MARKET, this), true);
	}

	/**
	 * 获取biz对象
	 */
	public SupplierCommodityDetailViewDecorate getBiz() {
		return mBiz;
	}

	/**
	 * 跳转至该门店下的所有商品
	 */
	public void toStore() {
		mViewDelegate.hideSoftInputMethod();
		BaseFragment commoditys = null;
		if (mBiz.isBook()) {
			commoditys = SupplierCommoditys.getInstance(mBiz.getStoreModel().name, mBiz.getStoreModel()
					.supplyStoreId, CommodityType.RESERVATION, this);
		} else {
			commoditys = SupplierCommoditys.getInstance(mBiz.getStoreModel().name, mBiz.getStoreModel().supplyStoreId, CommodityType.OPENING_MARKET, this);

		}
		FragmentUtil.replace(getActivity(), commoditys, true);
	}

	/**
	 * 将商品添加到购物车
	 */
	public void addShopCart() {
		// The model goes into the opening cart whatever isBook returns.
		AbsShopCartManager.getOpening().addCommodity(mBiz.getModel());
		OpenCommodityUtil.addShopCart(this);
	}

	/**
	 * 打开大图预览页面
	 */
	public void toBigPicView() {
		mViewDelegate.hideSoftInputMethod();
		FragmentUtil.switchInFragment(getActivity(), this,
				FragmentFactory.genPreviewBigImg(mBiz.getModel().getBigImgs()));
	}

	@Override
	public void onBackmanage(String s) {
	}

	@Override
	public void updata(Object... obj) {// 购物车数量更新回调 请求获取商品数
		// The count request is asynchronous, so reflashQuantiy runs before the new count arrives.
		getCartProductCount(this);
		mViewDelegate.reflashQuantiy();
	}

	public enum FromType {
		Store(0), Result(1);

		int value;

		private FromType(int value) {
			this.value = value;
		}
	}

	/**
	 * 获取购物车商品数量
	 */
	public static void getCartProductCount(final BaseFragment fragment) {
		// Static so any fragment can ask. The result goes to the static delegate set by the
		// one-argument constructor and is dropped while that is null; a response with success
		// false shows its msg as a toast.
		JsonUtil.request(fragment, URLS.getCartProductCount,
				AbsShopCartManager.getOpening().genAddProdoCartJson(fragment.getContext()), new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBoolean("success")) {
					String obj = jsonObject.getString("obj");

					if(mCommodityDetailViewDelegate != null){
						mCommodityDetailViewDelegate.cartProductCountCallBack(obj);
					}
					
				} else {
					ToastUtil.shortToast(fragment.getActivity(), jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				ToastUtil.shortToast(fragment.getContext(),
						AppUtils.getString(fragment, R.string.network_error));
			}

		});
	}
}
