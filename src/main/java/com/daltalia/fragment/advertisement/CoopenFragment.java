/*
 * Fetches the guide-image ads and shows them in a non-cancelable auto-playing pager dialog with a
 * close button. loadData requests the list with type 0. It then downloads every image on pool
 * threads into the loader's memory and disk caches. The first image that succeeds creates and
 * shows the dialog with the whole list. Each page is an image button, and advDispose routes its
 * click to a product result, a shop's commodity list or a web page. A static flag records that the
 * dialog has been shown.
 */
package com.daltalia.fragment.advertisement;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseDialogFragment;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.other.ShowShareContentHTHL;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.SetPagerItem;
import com.daltalia.main.MainActivity;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.view.viewpager.AutoPlayPagerHandler;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.bitmaploader.bitmap.LoaderInterface;
import com.cynovio.bitmaploader.bitmap.MD5;
import com.cynovio.internal.HttpUtil;
import com.cynovio.thread.ThreadPoolUtils;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CoopenFragment extends BaseDialogFragment implements SetPagerItem<JSONObject>,View.OnClickListener {
	
	public static final String TAG = "CoopenActivity";
	
	private AutoPlayPagerHandler<JSONObject> mPageHandler;
	
	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	
	/**
	 * Set by whichever preload thread first finishes an image. Nothing in this class resets it,
	 * and callers can read it through isAlreadyShow().
	 */
	private static volatile boolean isAlreadyShow = false;
	
	private List<JSONObject> mPagerData;

	/**
	 * The list is kept as given and only handed to the pager in initData.
	 */
	public CoopenFragment(List<JSONObject> pagerData) {
		mPagerData = pagerData;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coopen_fragment_layout, container);
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		mViewPager = findView(R.id.cfl_viewPager_vp);
		mPointLayout = findView(R.id.cfl_point_ll);
		mPageHandler = AutoPlayPagerHandler.getInstance(mViewPager, mPointLayout,this);
		// Because the dialog is not cancelable, back presses and outside taps do not close it.
		// Only the close button or an ad click dismisses it.
		setCancelable(false);
		
		// If the list is null or empty, the pager is created but never starts playing.
		if(mPagerData != null && mPagerData.size() > 0)
			mPageHandler.startPlay(mPagerData);
	}

	@Override
	protected void initListener(View rootView, Bundle savedInstanceState) {
		findView(R.id.cfl_close_ib).setOnClickListener(this);
	}
	
	public PagerAdapter getAdapter() {
		// Returns null until initData has created the page handler.
		return mPageHandler != null ? mPageHandler.getAutoPagerAdatper() : null;
	}
	
	public static void loadData(final MainActivity mainActivity, final BaseFragment fragment) {
		JsonUtil.request(fragment, URLS.retailGuidImgList, genRequestPageDataJSON(0), new DefaultJsonCallback() {
			private List<JSONObject> pagerData = null;
			private CoopenFragment coopenFragment = null; 
			
			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if(jsonObject.getBoolean("success")) {
					JSONArray jsonArray = jsonObject.getJSONArray("obj");
					if(jsonArray != null && jsonArray.size() > 0) {
						pagerData = new ArrayList<>(jsonArray.size());
						// The JSON array is copied into a plain list, which becomes the pager data
						// for the dialog.
						for(int i = 0; i < jsonArray.size(); i++) {
							pagerData.add(jsonArray.getJSONObject(i));
						}
						  
						// Preload every image into the caches; the dialog is shown once the first one is ready
						for(int j = 0; j < pagerData.size(); j++) {
							final JSONObject obj = pagerData.get(j);
							
							// Each ad image is fetched on its own pool task, so downloads can
							// finish in any order.
							ThreadPoolUtils.execute(new Runnable() {

								@Override
								public void run() {
									try {
										// The same base plus imgUrl is used again in
										// onSetPagerItem. The cache entries below are keyed by the
										// MD5 of this exact string.
										String url = "http://images.produce-shop.example/retail/guide/" + obj.getString("imgUrl");
										LoaderInterface bitmapLoader = mainActivity.getBitmapLoader();
										byte[] data = HttpUtil.get(url);
										// A null or empty download is skipped: that image is not
										// cached and cannot trigger the dialog.
										if(data != null && data.length != 0) {
											Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
											bitmapLoader.getBitmapLruCache().addBitmapToMemoryCache(MD5.encrypt(url), bitmap);
											bitmapLoader.getBitmapDiskLruCache().add(MD5.encrypt(url), bitmap);
											
											// Only the first successful image shows the dialog. It
											// receives the full list, including images still
											// downloading.
											if(!isAlreadyShow) {
												isAlreadyShow = true;
												coopenFragment = new CoopenFragment(pagerData);
												coopenFragment.show(fragment.getChildFragmentManager(), TAG);
											}
										}
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							});
						} 
					}
				} else {
					// When success is false, the server's msg text is shown as a short toast.
					ToastUtil.shortToast(fragment.getContext(), jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				
			}
		});
	}

	@Override
	public View onSetPagerItem(ViewGroup container, List<JSONObject> datas, final JSONObject jsonObject,
			int position) {
		
		// One full-size image button is built for each page; the image loads with no placeholder.
		ImageButton imageButton = new ImageButton(getContext());
		imageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		BitmapLoader.loader(imageButton, "http://images.produce-shop.example/retail/guide/" + jsonObject.getString("imgUrl"), null);
		advDispose(getActivity(), imageButton, jsonObject);
		return imageButton;
	}
	
	public void advDispose(final FragmentActivity activity,View view,JSONObject jsonObject) {
		final JSONObject obj = jsonObject;
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.e(TAG, obj.toJSONString());
				// showType 0 opens a product and showType 1 opens a web page. For example, params
				// "123,45" with adType 0 opens the search result for product 123. With adType 1 it
				// opens the opening-market list of shop 45.
				if(obj.getInteger("showType") == 0) {//产品
					// The dialog is dismissed before any navigation, even if the params turn out
					// unusable.
					dismissAllowingStateLoss();
					if(obj.getInteger("adType") == 0) {//单个产品
						String params = obj.getString("params");
						if(!TextUtils.isEmpty(params)) {
							String[] strings = params.split(",");
							if(strings != null && strings.length > 0) {
								String productId = strings[0];
								if(!TextUtils.isEmpty(productId)) {
									SupplierCommodityModel model = new SupplierCommodityModel();
									try {
										model.supplyPlatformProductId = Integer.valueOf(productId);
										model.productName = "";
									} catch(NumberFormatException e) {
										e.printStackTrace();
										return;
									}
									FragmentUtil.replace(activity, new SearchCommodityResult(model, SearchPage.SearchType.current), true,TAG);
								}
							}
						}
					} else if(obj.getInteger("adType") == 1){//商家产品
						String strs = obj.getString("params");
						if(!TextUtils.isEmpty(strs)) {
							String[] strings = strs.split(",");
							if(strings != null && strings.length > 1) {
								// The shop id is the second comma field, so adType 1 needs at
								// least two fields.
								int shopid = Integer.valueOf(strings[1]);
								FragmentUtil.replace(activity, SupplierCommoditys.getInstance(null, shopid,CommodityType.OPENING_MARKET,null), true,TAG);
							}
						}
					}
				} else if(obj.getInteger("showType") == 1) {//网页
					dismissAllowingStateLoss();
					String url = obj.getString("link");
					if(!TextUtils.isEmpty(url))
						FragmentUtil.replace(activity, new ShowShareContentHTHL(null, "http://images.produce-shop.example/retail/html/guide/" + url), true,TAG);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		dismissAllowingStateLoss();
	}

	public static String genRequestPageDataJSON(int type) {
		// Builds a form-style body, for example type 0 gives "type=0".
		StringBuilder builder = new StringBuilder();
		builder.append("type=");
		builder.append(type);
		return builder.toString();
	}

	public static boolean isAlreadyShow() {
		return isAlreadyShow;
	}
}
