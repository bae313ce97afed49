/*
 * Builds the home stock screen, which shows a banner carousel, a paged grid of hot dishes and a
 * daily ad list, and also handles a product or store that was shared into the app. initData
 * fetches the cart count, builds the two activity intents and then defers the heavy loading: the
 * fragment posts itself to the handler, so run() does that loading 220 ms later. If
 * ShareConstant.isShare is set, initData also requests the shared product list and opens a React
 * screen, a commodity detail page or a supplier shop. It then clears that static flag. Each
 * carousel is an AutoPlayPagerHandler that hotDishes() and loadAutoPalyData() fill from network
 * responses, and onDestroyView stops both.
 */
package com.daltalia.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.ShareConstant;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.advertisement.CoopenFragment;
import com.daltalia.fragment.advertisement.StockAdvertisementList;
import com.daltalia.fragment.commodity.ClassifyFindCommoditys;
import com.daltalia.fragment.commodity.CommodityDetail;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.fragment.commodity.SupplierCommoditys;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.commodity.search.SearchPage.SearchType;
import com.daltalia.fragment.other.ShowShareContentHTHL;
import com.daltalia.fragment.personal_center.Collection;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.HttpModelJsonNoToastCallBack;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.SetPagerItem;
import com.daltalia.main.ExampleApplication;
import com.daltalia.main.MainActivity;
import com.daltalia.main.MyReactActivity;
import com.daltalia.main.OftenBuyActivity;
import com.daltalia.model.HotDishesModel;
import com.daltalia.model.HttpModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.DialogManager;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.UiUtils;
import com.daltalia.utils.UserDataUtils;
import com.daltalia.view.viewpager.AutoPlayPagerHandler;
import com.cynovio.base.BaseFragment;
import com.cynovio.bitmaploader.BitmapLoader;
import com.cynovio.utils.LogUtil;
import com.cynovio.utils.ToastUtil;
import com.cynovio.view.MyListView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 主页-现货界面
 *
 */
public class MainFragment extends UmengBaseFragment implements OnClickListener {
	/**
	 * Passed as the tag to FragmentUtil.replace for every page this screen opens, and equal to the
	 * literal log tag used below.
	 */
	public static final String TAG = "HomeStock";
	/**
	 * 显示热门菜点个数
	 */
	private final int mHotCount = 4;
	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	private MyListView mListView;
	private MainActivity mMainActivity;
	/**
	 * Reused across banner responses; it is cleared before each refill, so the carousel only shows
	 * the latest list.
	 */
	private List<JSONObject> mPagerData;
	private AutoPlayPagerHandler<JSONObject> mPlayPagerHandler;

	private ViewPager mDishesPager;
	private LinearLayout mDishesPointLayout;
	private AutoPlayPagerHandler<HotDishesModel> mPlayHotPagerHandler;
	/**
	 * Width in pixels of one hot-dish column, computed in hotDishes() before any page is built; a
	 * column cell is this wide and twice this tall.
	 */
	private int mHotImageSize;
	/**
	 * Horizontal gap in pixels between adjacent hot-dish columns; it is applied as the left margin
	 * of every column except the first.
	 */
	private int mHotImageSpacing;
	/** h5页面路由 */
	private Intent h5Intent;
	/** 常购商品路由 */
	private Intent oftenBuyIntent;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's XML layout params are not
		// resolved against a container here.
		return inflater.inflate(R.layout.home_stock_layout, null);
	}

	@Override
	public void initData(Bundle savedInstanceState, View... view) {
		// Runs before mMainActivity is assigned; it only needs this fragment as the request owner.
		getCartProductCount(this);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mMainActivity = (MainActivity) activity;
		h5Intent = new Intent(mMainActivity, MyReactActivity.class);
		oftenBuyIntent = new Intent(mMainActivity, OftenBuyActivity.class);
		mListView = findView(R.id.listview_lv);

		// 耗时的操作延迟加载
		handler.postDelayed(this, 220);

		// Share handling has three cases: a product with bookShare "1" is posted as a form and
		// handed to MyReactActivity; any other product is opened in commodity detail; a store
		// alone opens that supplier's shop.
		if (ShareConstant.isShare) {// app是否来自其他应用分享
			if (!TextUtils.isEmpty(ShareConstant.supplyProductShareId)) {
				if (!TextUtils.isEmpty(ShareConstant.bookShare) && "1".equals(ShareConstant.bookShare)) {
					// Form parameters for the first case; searchType is "3" here but "2" in both
					// JSON branches, and supplyStoreId is sent only when present.
					AjaxParams params = new AjaxParams();
					params.put("retailStoreId", UserDataUtils.getStoreId() + "");
					params.put("searchType", "3");
					if (!TextUtils.isEmpty(ShareConstant.supplyStoreShareId)) {
						params.put("supplyStoreId", ShareConstant.supplyStoreShareId);
					}
					params.put("supplyProductId", ShareConstant.supplyProductShareId);
					params.put("page", "0");
					params.put("share", "1");
					String url = URLS.supplyProductList;
					FinalHttp fh = new FinalHttp();
					// This path uses FinalHttp directly rather than JsonUtil, so the bearer token
					// is attached by hand.
					fh.addHeader("Authorization", "Bearer " + UserDataUtils.getToken());
					fh.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(final String json) {
							// jobj and success are set explicitly from the raw JSON, so the checks
							// below read the response's "obj" and "success" keys directly.
							HttpModel model = JSON.parseObject(json, HttpModel.class);
							model.jobj = JSON.parseObject(json).getJSONObject("obj");
							model.success = JSONObject.parseObject(json).getBoolean("success");
							// Outcomes: success with an "obj" that has a "list" opens
							// MyReactActivity with the whole response string as "productJsonStr";
							// a missing list or a missing obj shows the off-shelf dialog; success
							// false also shows the server's "msg".
							if (model.jobj != null) {
								if (model.success) {
									if (model.jobj.getJSONArray("list") != null) {
										Intent intent = new Intent(getActivity(), MyReactActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("productJsonStr", json);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										DialogManager.showOneDialog(getActivity(), "提示", "商品已下架", "我知道了", null);
									}
								}
							} else {
								DialogManager.showOneDialog(getActivity(), "提示", "商品已下架", "我知道了", null);
							}

							if (!model.success) {
								DialogManager.showOneDialog(getActivity(), "提示", JSONObject.parseObject(json).getString("msg"), "我知道了", null);
							}
							// The flag is cleared only once a response arrives, so the shared ids
							// stay readable until then.
							ShareConstant.isShare = false;
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogManager.showOneDialog(getActivity(), "提示", strMsg, "我知道了", null);
							ShareConstant.isShare = false;
						}
					});
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("page", "0");
					jsonObject.put("retailStoreId", UserDataUtils.getStoreId());
					jsonObject.put("searchType", "2");
					if (!TextUtils.isEmpty(ShareConstant.supplyStoreShareId)) {
						jsonObject.put("supplyStoreId", ShareConstant.supplyStoreShareId);
					}
					jsonObject.put("supplyProductId", ShareConstant.supplyProductShareId);
					jsonObject.put("share", "1");
					JsonUtil.request(this, URLS.supplyProductList, jsonObject, new HttpModelJsonNoToastCallBack() {
						@Override
						public void onSuccess(HttpModel model) {
							// Only the first list item is opened, with the response's integer
							// "book" as the detail page's first argument; an empty list opens
							// nothing and shows no dialog.
							List<SupplierCommodityModel> list = model.genPageList(SupplierCommodityModel.class);
							if (list != null && !list.isEmpty() && list.get(0) != null) {
								FragmentUtil.replace(getActivity(),
										FragmentFactory.genCommodityDetial(model.jobj.getIntValue("book"), CommodityDetail.FromType.Result,
												list.get(0), null), true);
							}
						}

						@Override
						public void onFailure(Throwable t, int responseCode, String msg) {
							super.onFailure(t, responseCode, msg);
							DialogManager.showOneDialog(getActivity(), "提示", msg, "我知道了", null);
							ShareConstant.isShare = false;
						}

						@Override
						public void onFinish(int responseCode) {
							// onFinish clears the flag after success as well as failure.
							ShareConstant.isShare = false;
							super.onFinish(responseCode);
						}
					});
				}
			} else if (!TextUtils.isEmpty(ShareConstant.supplyStoreShareId)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page", "0");
				jsonObject.put("retailStoreId", UserDataUtils.getStoreId());
				jsonObject.put("searchType", "2");
				jsonObject.put("supplyStoreId", ShareConstant.supplyStoreShareId);
				jsonObject.put("share", "1");
				JsonUtil.request(this, URLS.supplyProductList, jsonObject, new HttpModelJsonNoToastCallBack() {
					@Override
					public void onSuccess(HttpModel model) {
                        // The response body is not used; success only gates the navigation. A
                        // non-numeric store id makes Integer.valueOf throw NumberFormatException.
                        BaseFragment commoditys = SupplierCommoditys.getInstance("", Integer.valueOf(ShareConstant.supplyStoreShareId), CommodityType.OPENING_MARKET, null);
						FragmentUtil.replace(getActivity(), commoditys, true);
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						super.onFailure(t, responseCode, msg);
						DialogManager.showOneDialog(getActivity(), "提示", msg, "我知道了", null);
					}

					@Override
					public void onFinish(int responseCode) {
						super.onFinish(responseCode);
					}
				});
				// In this case the flag is cleared as soon as the request is issued, not in a
				// callback.
				ShareConstant.isShare = false;
			}

		}

	}

	@Override
	public void run() {
		// The splash ad is loaded only if it has not already been shown.
		if (!CoopenFragment.isAlreadyShow()) {
			CoopenFragment.loadData(mMainActivity, this);
		}

		// 购物车供应商数据为空时联网加载
		if (AbsShopCartManager.getOpening().getAllSupplierCount() == 0) {
			// Suppliers are fetched only when the cart manager holds none, so a cart that is
			// already loaded is not reloaded each time the view is rebuilt.
			AbsShopCartManager.getOpening().loadNetData(this);
		}

		// 今日DM
		new StockAdvertisementList(this, mListView);

		// 获取热门菜点接口
		hotDishes();

		// 轮播图
		loadAutoPalyData();
	}

	@Override
	public void initListener(View... view) {
		findView(R.id.home_hs_search_ib).setOnClickListener(this);
		findView(R.id.home_hs_reservation_btv).setOnClickListener(this);
		findView(R.id.home_hs_sign_btv).setOnClickListener(this);
		findView(R.id.home_hs_sale_btv).setOnClickListener(this);
		findView(R.id.home_hs_collect_btv).setOnClickListener(this);
		findView(R.id.hsl_show_more_btv).setOnClickListener(this);
		findView(R.id.hsl_scan_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any open SignFragment is removed before the click is handled; commitAllowingStateLoss
		// avoids an exception if the activity state is already saved.
		Fragment fragment = mMainActivity.getSupportFragmentManager().findFragmentByTag("SignFragment");
		if (null != fragment) {
			mMainActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		switch (v.getId()) {
		case R.id.home_hs_search_ib:
			FragmentUtil.replace(mMainActivity, new SearchPage(SearchType.current), true, TAG);
			break;
			case R.id.hsl_scan_btn:
				// Logs the current fragment stack and then starts the barcode capture activity.
				FragmentUtil.printAllFragment(getActivity(), TAG);
				startActivity(new Intent(getContext(), CaptureActivity.class));
			break;
		case R.id.home_hs_collect_btv:
			FragmentUtil.replace(mMainActivity, new Collection(), true, TAG);
			break;
		case R.id.home_hs_sale_btv:
			FragmentUtil.replace(mMainActivity, FragmentFactory.genTodaySaleCommodity(), true, TAG);
			break;
		case R.id.home_hs_reservation_btv:
			// 今日预约
			startActivity(h5Intent);
			break;
		case R.id.home_hs_sign_btv:
			// 常购商品
			startActivity(oftenBuyIntent);
			break;
		case R.id.hsl_show_more_btv:
			// 热门菜点全部
			FragmentUtil.replace(mMainActivity, new ClassifyFindCommoditys(true), true, TAG);
			break;
		}
	}

	// 获取购物车商品数量
	public void getCartProductCount(final BaseFragment fragment) {
		// Sends an empty body. On success the "obj" string is stored in the static
		// MainActivity.shopCarCount; success false leaves it unchanged, and a network failure
		// shows a toast.
		JsonUtil.request(fragment, URLS.getCartProductCount, "", new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBoolean("success")) {
					String obj = jsonObject.getString("obj");
					MainActivity.shopCarCount = obj;
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				ToastUtil.shortToast(fragment.getContext(), AppUtils.getString(fragment, R.string.network_error));
			}
		});

	}

	/**
	 * 热门菜点
	 */
	private void hotDishes() {
		// 热门菜点处理
		mDishesPager = findView(R.id.home_hs_dishes_vp);
		mDishesPointLayout = findView(R.id.home_hs_dishes_point_ll);
		// Builds one page per HotDishesModel. Items i and i+1 share a column, top and bottom, so a
		// full page of 8 items gives 4 columns.
		mPlayHotPagerHandler = AutoPlayPagerHandler.getInstance(mDishesPager, mDishesPointLayout, new SetPagerItem<HotDishesModel>() {

			@Override
			public View onSetPagerItem(final ViewGroup container, List<HotDishesModel> datas, HotDishesModel hotDishes, int position) {
				final LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.hot_dishes_layout, null);
				// 添加热门菜点
				for (int i = 0; i < hotDishes.pageItemDatas.size(); i += 2) {
					final SupplierCommodityModel aboveModel = hotDishes.pageItemDatas.get(i);
					final LinearLayout childView = (LinearLayout) View.inflate(activity, R.layout.hot_dishes_item_layout, null);
					ImageView imageView = (ImageView) childView.findViewById(R.id.hdil_icon_one_ib);
					TextView textView = (TextView) childView.findViewById(R.id.hdil_naem_one_tv);

					// Column cell: mHotImageSize wide and 2 × mHotImageSize tall; only columns
					// after the first get the left spacing margin.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mHotImageSize, mHotImageSize * 2);
					if (0 != i) {
						params.setMargins(mHotImageSpacing, 0, 0, 0);
					}
					childView.setLayoutParams(params);

					textView.setText(aboveModel.productName);
					// measure(0, 0) measures the label's natural height. The image is a square
					// whose side is the column width minus that height; for example, size 160 and
					// a 40 px label give a 120 × 120 image.
					textView.measure(0, 0);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(mHotImageSize - textView.getMeasuredHeight(), mHotImageSize
							- textView.getMeasuredHeight()));
					BitmapLoader.loader(imageView, "http://image.shop.example/supply/product/" + aboveModel.productImg, mMainActivity
							.getHomeHotBitmap());

					OnClickListener listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							FragmentUtil.replace(getActivity(), FragmentFactory.genSearchCommodityResult(aboveModel, SearchType.current), true);
						}
					};

					imageView.setOnClickListener(listener);
					textView.setOnClickListener(listener);

					// With an odd item count the last column has only a top item; for 7 items, i =
					// 6 makes i + 1 equal the size, so the bottom slot stays empty.
					if ((i + 1) != hotDishes.pageItemDatas.size()) {
						final SupplierCommodityModel belowModel = hotDishes.pageItemDatas.get(i + 1);
						ImageView belowImageView = (ImageView) childView.findViewById(R.id.hdil_icon_two_ib);
						TextView belowTextView = (TextView) childView.findViewById(R.id.hdil_naem_two_tv);
						belowTextView.setText(belowModel.productName);
						belowTextView.measure(0, 0);
						belowImageView.setLayoutParams(new LinearLayout.LayoutParams(mHotImageSize - belowTextView.getMeasuredHeight(),
								mHotImageSize - belowTextView.getMeasuredHeight()));
						BitmapLoader.loader(belowImageView, "http://image.shop.example/supply/product/" + belowModel.productImg,
								mMainActivity.getHomeHotBitmap());

						OnClickListener belowListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								FragmentUtil.replace(getActivity(), FragmentFactory.genSearchCommodityResult(belowModel, SearchType.current), true);
							}
						};

						belowImageView.setOnClickListener(belowListener);
						belowTextView.setOnClickListener(belowListener);
					}

					layout.addView(childView);
				}
				return layout;

			}
		});

		// 计算每个热门菜点所占多少像素,以及热门之间的间隔
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDishesPager.getLayoutParams();
		// Uses the dimen resource only while the fragment is attached; otherwise it falls back to
		// 8 dp converted to pixels.
		mHotImageSpacing = isAdded() ? getResources().getDimensionPixelSize(R.dimen.hot_image_spacing) : UiUtils.dip2px(8);
		// Four columns have three gaps between them: size = (screen width − 3 × spacing − pager
		// margins) / 4. For example, (1080 − 72 − 60) / 4 = 237, and integer division drops any
		// remainder.
		mHotImageSize = (((WindowManager) ExampleApplication.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
				- (3 * mHotImageSpacing) - params.leftMargin - params.rightMargin) / mHotCount;

		// 热门菜点联网获取数据
		JsonUtil.request(this, URLS.supplyHotProductList, "", new DefaultJsonCallback() {

			// Both lists belong to this callback and are reused if it fires again, so they are
			// cleared before refilling.
			private List<SupplierCommodityModel> mDatas;
			private List<HotDishesModel> mHotDishesDatas;

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBooleanValue("success")) {
					JSONObject jobj = jsonObject.getJSONObject("obj");
					if (null != jobj) {
						JSONArray jsonArray = jobj.getJSONArray("list");

						if (null != jsonArray && jsonArray.size() > 0) {

							if (null == mDatas) {
								mDatas = new ArrayList<SupplierCommodityModel>(jsonArray.size());
							}

							if (null == mHotDishesDatas) {
								// The capacity is only a hint; 12 items give 12 / 8 = 1, yet two
								// pages are added and the list grows as needed.
								mHotDishesDatas = new ArrayList<HotDishesModel>(jsonArray.size() / (mHotCount * 2));
							}

							if (mDatas.size() > 0) {
								mDatas.clear();
							}

							if (mHotDishesDatas.size() > 0) {
								mHotDishesDatas.clear();
							}

							mDatas.addAll(JSON.parseArray(jsonArray.toJSONString(), SupplierCommodityModel.class));

							HotDishesModel model = null;
							// 每8个菜点一组
							for (int i = 0; i < mDatas.size(); ++i) {
								if ((i % (mHotCount * 2)) == 0) {
									model = new HotDishesModel(mHotCount * 2);
									mHotDishesDatas.add(model);
								}
								model.pageItemDatas.add(mDatas.get(i));
							}

							if (null != mHotDishesDatas && mHotDishesDatas.size() > 0) {
								// Auto-play starts only when at least one page was built.
								mPlayHotPagerHandler.startPlay(mHotDishesDatas);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				ToastUtil.shortToast(activity, AppUtils.getString(MainFragment.this, R.string.network_error));
			}
		});
	}

	/**
	 * 轮播图
	 */
	private void loadAutoPalyData() {
		// 轮播图控先初始化
		mViewPager = findView(R.id.home_hs_viewPager_vp);
		mPointLayout = findView(R.id.home_hs_point_ll);

		// 开始轮播图
		mPlayPagerHandler = AutoPlayPagerHandler.getInstance(mViewPager, mPointLayout, new SetPagerItem<JSONObject>() {
			@Override
			public View onSetPagerItem(ViewGroup container, List<JSONObject> datas, final JSONObject jsonObject, int position) {

				LogUtil.e("HomeStock", jsonObject.toJSONString());

				// Each banner is a full-size ImageButton whose image path is a fixed prefix plus
				// the entry's "imgUrl".
				ImageButton imageButton = new ImageButton(activity);
				imageButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				BitmapLoader.loader(imageButton, "http://image.shop.example/retail/guide/" + jsonObject.getString("imgUrl"), mMainActivity
						.getGuidImgButton());

				advDispose(getActivity(), imageButton, jsonObject);

				return imageButton;
			}
		});

		// The request body comes from genRequestPageDataJSON(3), which is "type=3".
		JsonUtil.request(this, URLS.retailGuidImgList, genRequestPageDataJSON(3), new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBoolean("success")) {
					// Here "obj" is itself the array, unlike the hot-dish response, where the
					// array sits under obj.list.
					JSONArray jsonArray = jsonObject.getJSONArray("obj");

					if (null != jsonArray && jsonArray.size() > 0) {

						if (null == mPagerData) {
							mPagerData = new ArrayList<JSONObject>();
						}

						if (mPagerData.size() > 0) {
							mPagerData.clear();
						}

						for (int i = 0; i < jsonArray.size(); ++i) {
							mPagerData.add(jsonArray.getJSONObject(i));
						}

						if (null != mPagerData && mPagerData.size() > 0) {
							mPlayPagerHandler.startPlay(mPagerData);
						}
					}
				} else {
					// A response with success false shows the server message, while a network
					// failure is ignored without any message.
					ToastUtil.shortToast(activity, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
			}
		});
	}

	/**
	 * 轮播图广告位点击跳转
	 */
	public static void advDispose(final FragmentActivity activity, View view, final JSONObject obj) {
		// Routing: showType 0 with adType 0 opens a search result for the first comma field of
		// "params"; adType 1 opens the shop in the second field; showType 1 opens "link" in a web
		// page. Any other value does nothing. For example, "params" "123,45" opens product 123 or
		// shop 45.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("HomeStock", obj.toJSONString());
				if (0 == obj.getInteger("showType")) {

					if (0 == obj.getInteger("adType")) {
						String params = obj.getString("params");
						String productName = obj.getString("productName");

						if (TextUtils.isEmpty(productName)) {
							// A missing name becomes "" so the search result model never carries a
							// null productName.
							productName = "";
						}

						if (!TextUtils.isEmpty(params)) {
							String[] strings = params.split(",");

							if (null != strings && strings.length > 0) {
								String productId = strings[0];

								if (!TextUtils.isEmpty(productId)) {
									SupplierCommodityModel model = new SupplierCommodityModel();
									// A non-numeric first field makes Integer.valueOf throw
									// NumberFormatException inside the click handler.
									model.supplyPlatformProductId = Integer.valueOf(productId);
									model.productName = productName;

									// 跳轉到搜索結果
									FragmentUtil.replace(activity, new SearchCommodityResult(model, SearchType.current), true, TAG);
									// Returns as soon as the page is opened; for adType 0 with
									// empty params nothing happens.
									return;
								}
							}
						}
					} else if (1 == obj.getInteger("adType")) {
						String strs = obj.getString("params");

						if (!TextUtils.isEmpty(strs)) {
							String[] strings = strs.split(",");

							// At least two fields are required because the shop id is the second
							// one; "123" alone opens nothing.
							if (null != strings && strings.length > 1) {
								int shopid = Integer.valueOf(strings[1]);

								// 跳轉到商家店铺
								FragmentUtil.replace(activity, SupplierCommoditys.getInstance(null, Integer.valueOf(shopid), CommodityType.OPENING_MARKET, null),
										true, TAG);
							}
						}
					}
				} else if (1 == obj.getInteger("showType")) {

					String url = obj.getString("link");

					if (!TextUtils.isEmpty(url)) {
						// The link is relative and is appended to a fixed HTML prefix before it is
						// shown.
						FragmentUtil.replace(activity, new ShowShareContentHTHL(null, "http://image.shop.example/retail/html/guide/" + url), true,
								TAG);
					}
				}
			}
		});
	}

	/**
	 * 首页banner专用生成统计参数
	 */
	public String genRequestPageDataJSON(final int type) {
		// Builds a query-style string rather than JSON; for example, type 3 gives "type=3".
		return "type=" + type;
	}

	@Override
	public void onDestroyView() {
		// The handlers are created only in run(), so if the view is destroyed before the delayed
		// run they are still null, hence the null checks.
		if (null != mPlayHotPagerHandler) {
			mPlayHotPagerHandler.endPlay();
		}
		if (null != mPlayPagerHandler) {
			mPlayPagerHandler.endPlay();
		}
		super.onDestroyView();
	}
}
