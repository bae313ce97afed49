/*
 * Lists search results for one commodity and builds their filter bar. initProductList fetches the
 * product list, joins the product ids with commas and passes them to initFilters, which adds a
 * price filter and requests the origin filter; on success requestProductItem adds the packaging
 * and level filters and hands all four to the view. filter reads the checked entry of each filter
 * by index and calls getData for one page. The loading dialog shown at the start of
 * initProductList is dismissed when any step fails or when getData finishes. Cart count updates
 * reach a static view delegate.
 */
package com.daltalia.fragment.commodity;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.BaseViewDelegateFragment;
import com.daltalia.constant.CommodityType;
import com.daltalia.constant.URLS;
import com.daltalia.dialog.LoadingDialog;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.commodity.view.SearchCommodityResultViewDelegate;
import com.daltalia.fragment.home.ShoppingCart;
import com.daltalia.fragment.shoppingcard.AbsShopCartManager;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.HttpModelJsonCallBack;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.HttpModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.model.SupplyProductItemModel;
import com.daltalia.model.TitleFilterModel;
import com.daltalia.model.TitleSubFilterMode;
import com.daltalia.other.SupplierCommodityTotalViewDecorate;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.OpenCommodityUtil;
import com.cynovio.base.BaseFragment;
import com.cynovio.base.BaseFragmentActivity;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面 向服务器请求的商品内容
 */
@SuppressLint("ValidFragment")
public class SearchCommodityResult<T extends SearchCommodityResultViewDelegate> extends
		BaseViewDelegateFragment<T> implements OnBackUpdatData {
	public SupplierCommodityTotalViewDecorate mBiz;
	/**
	 * Filter order is fixed by the request chain: 0 price, 1 origin, 2 packaging, 3 level; filter
	 * reads by these indexes, so it needs all four to be present.
	 */
	private List<TitleFilterModel> list;

	public SupplierCommodityTotalViewDecorate getBiz() {
		return mBiz;
	}

	public SupplierCommodityModel mModel;

	public SearchPage.SearchType mtype;

	private DialogFragment mDialogFragment;

	/**
	 * mModel must be set before createViewDelegate runs, since it builds mBiz from it; the
	 * no-argument constructor leaves it null.
	 */
	public SearchCommodityResult(SupplierCommodityModel sModel, SearchPage.SearchType mSearchType) {
		this.mModel = sModel;
		this.mtype = mSearchType;
	}

	public SearchCommodityResult() {
		super();
	}

	@Override
	protected void createViewDelegate() {
		// Unchecked cast: the base delegate is created whatever T is.
		mViewDelegate = (T) new SearchCommodityResultViewDelegate();
		mBiz = new SupplierCommodityTotalViewDecorate(mModel);
	}

	public void initFilters(String idStr) {
		// A new list on each call, so a repeated call rebuilds the filters from scratch.
		list = new ArrayList<>();
		TitleFilterModel model = new TitleFilterModel();
		model.name = "价格";
		model.isChecked = true;
		model.subTitles = SupplyProductItemModel.getPriceList();
		model.setSubCheckPosition(0);
		list.add(model);

		// idStr is the comma-separated id string from initProductList, empty when it found no
		// products.
		JsonUtil.request(this, URLS.supplyProductLocalityList, SupplyProductItemModel
				.genSupplyProductLocalityList(mModel.supplyPlatformProductId, 0, null, idStr),
				new HttpModelJsonCallBack() {
					@Override
					public void onSuccess(HttpModel model) {
						TitleFilterModel lmodel = new TitleFilterModel();
						lmodel.name = "产地";
						lmodel.subTitles = SupplyProductItemModel.getSupplyProductLocalList(model
								.genPageList(SupplyProductItemModel.class));
						lmodel.setSubCheckPosition(0);
						list.add(lmodel);

						// The config request starts only after the origin filter is added, so
						// packaging and level always land at indexes 2 and 3.
						requestProductItem();
					}

					@Override
					public void onFailure(Throwable t, int responseCode, String msg) {
						// The throwable is replaced with null before reaching the base handler.
						super.onFailure(null, responseCode, msg);
						mViewDelegate.showErrorView();
						if (null != mDialogFragment)
							mDialogFragment.dismissAllowingStateLoss();
					}

				});

	}

	protected void requestProductItem() {
		JsonUtil.request(this, URLS.supplyProductConfig, SupplyProductItemModel
				.genSupplyProductConfig(), new HttpModelJsonCallBack() {
			@Override
			public void onSuccess(HttpModel model) {
				JSONObject obj = model.jobj;
				TitleFilterModel packaging = new TitleFilterModel();
				packaging.name = "包装";
				packaging.subTitles = SupplyProductItemModel.getProduceItemList(obj, "PROD_PACKAGE");
				TitleSubFilterMode allPackaging = new TitleSubFilterMode();
				allPackaging.name = "全部包装";
				// The all entry is inserted at index 0, so setSubCheckPosition(0) selects it by
				// default.
				packaging.subTitles.add(0, allPackaging);
				packaging.setSubCheckPosition(0);
				list.add(packaging);

				TitleFilterModel levels = new TitleFilterModel();
				levels.name = "等级";
				levels.subTitles = SupplyProductItemModel.getProduceItemList(obj, "PROD_LEVEL");
				TitleSubFilterMode allLevels = new TitleSubFilterMode();
				allLevels.name = "全部等级";
				// An id of -1 marks all levels; filter sends this id as mModel.level.
				allLevels.id = -1;
				levels.subTitles.add(0, allLevels);
				levels.setSubCheckPosition(0);
				list.add(levels);

				// The view gets the list only once all four filters are in it.
				mViewDelegate.reflashFilterView(list);
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				super.onFailure(null, responseCode, msg);
				mViewDelegate.showErrorView();
				if (null != mDialogFragment)
					mDialogFragment.dismissAllowingStateLoss();
			}
		});

	}

	/**
	 * 从服务器获取商品信息
	 * 
	 * @param page
	 * @param obj
	 */
	public void getData(final int page, final JSONObject obj) {
		// The cart count is refreshed with every page request.
		getCartProductCount(this);
		JsonUtil.request(this, URLS.supplyProductList, obj, new HttpModelJsonCallBack() {

			@Override
			public void onSuccess(HttpModel model) {
				List<SupplierCommodityModel> list = model.genPageList(SupplierCommodityModel.class);
				initBook(model);
				// Page 0 replaces the results and disables the add button when the list is null or
				// empty; later pages are appended.
				if (page == 0) {
					mViewDelegate.reflashResultView(list);
					mViewDelegate.setAddBtnEnabled(!(list == null || list.size() == 0));
				} else
					mViewDelegate.reflashLoadMoreResultView(list);
				mViewDelegate.reflashShopCartTag(0);
			}

			public void initBook(HttpModel model) {
				// The book flag is updated only when the request's searchType equals current's
				// value; other search types keep the previous flag.
				if (obj.getIntValue("searchType") == SearchPage.SearchType.current.value)
					SearchCommodityResult.this.mBiz.book = model.jobj.getIntValue("book");
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				super.onFailure(t, responseCode, msg);
				mViewDelegate.showErrorView();
			}

			@Override
			public void onFinish(int responseCode) {
				// Runs after success or failure, so the dialog from initProductList is always
				// closed once a page request ends.
				if (null != mDialogFragment)
					mDialogFragment.dismissAllowingStateLoss();
				super.onFinish(responseCode);
			}

		});
	}

	/**
	 * 过滤出符合条件的商品
	 */
	public void filter(int page) {
		// 获得过滤的商品条件
		mModel.pack = this.list.get(2).getCheckMode().value;
		mModel.level = this.list.get(3).getCheckMode().id;
		JSONObject obj = mModel.gensupplyProductList(page, this.list.get(1).getCheckMode().id,
				mtype.value, this.list.get(0).getCheckMode().value);
		getData(page, obj);
	}

	/**
	 * 跳转至显示大图页面
	 */
	public void toBigImg(List<String> imglist) {
		mViewDelegate.hideSoftInputMethod();
		FragmentUtil.switchFragment(getActivity(), this,
				FragmentFactory.genPreviewBigImg(imglist));
	}

	/**
	 * 跳转至显示商品详细信息页面
	 */
	public void toCommodityDetailView(SupplierCommodityModel commodity) {
		mViewDelegate.hideSoftInputMethod();
		FragmentUtil.replace(getActivity(),
				FragmentFactory.genCommodityDetial(mBiz.book, CommodityDetail.FromType.Result, commodity, this), true);
	}

	/**
	 * 返回至索索引主页面
	 */
	public void toSearchIndexView() {
		mViewDelegate.hideSoftInputMethod();
		FragmentUtil.popBackImmediate(getActivity());
	}

	/**
	 * 跳转至购物车
	 */
	public void toShopCartView() {
		mViewDelegate.hideSoftInputMethod();
		ShoppingCart shopCart = null;
		// The reservation cart opens only when the product is booked and the search type is
		// current.
		if (mBiz.isBook() && this.mtype == SearchPage.SearchType.current)
			shopCart = FragmentFactory.genShoppingCart(CommodityType.RESERVATION, this);
		else
			shopCart = FragmentFactory.genShoppingCart(CommodityType.OPENING_MARKET, this);
		FragmentUtil.replace(getActivity(), SearchCommodityResult.this, shopCart, true, TAG);
	}

	/**
	 * 添加商品到购物车
	 */
	public void addShopCart() {
		System.out.println("addShopCart======3");
		// The model goes into the opening cart whatever the book flag is.
		AbsShopCartManager.getOpening().addCommodity(mBiz.getModel());
		OpenCommodityUtil.addShopCart(this);
	}

	@Override
	public void updata(Object... obj) {
		// 重置底部栏
		mViewDelegate.reflashBottomBar();
		mViewDelegate.reflashView();
	}

	@Override
	public void onBackmanage(String s) {

	}

	/**
	 * 获取当前所有商品的id
	 */
	public void initProductList() {
		// Always the first page with fixed arguments, whatever mtype is.
		JSONObject obj = mModel.gensupplyProductList(0, 0, 1, "");
		JsonUtil.request(this, URLS.supplyProductList, obj, new HttpModelJsonCallBack() {

			@Override
			public void onSuccess(HttpModel model) {
				List<SupplierCommodityModel> list = model.genPageList(SupplierCommodityModel.class);
				StringBuilder strb = new StringBuilder();
				strb.append("");
				if (list != null && list.size() != 0) {
					// Example: ids 5 and 8 give "5,8"; a null or empty list leaves the string
					// empty.
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1)
							strb.append(list.get(i).supplyPlatformProductId);
						else
							strb.append(list.get(i).supplyPlatformProductId).append(",");
					}
				}
				initFilters(strb.toString());
			}

			@Override
			public void onPrepare() {
				// Stored so that the failure handlers of the filter chain and getData's onFinish
				// can dismiss it; success here leaves it open while filters load.
				mDialogFragment = LoadingDialog.getInstance("正在加载...", false);
				// Requires the hosting activity to be a BaseFragmentActivity.
				mDialogFragment.show(((BaseFragmentActivity) activity)
						.getSupportFragmentManager(), null);
				super.onPrepare();
			}

			@Override
			public void onFailure(Throwable t, int responseCode, String msg) {
				super.onFailure(t, responseCode, msg);
				mViewDelegate.showErrorView();
				if (null != mDialogFragment)
					mDialogFragment.dismissAllowingStateLoss();
			}

			@Override
			public void onFinish(int responseCode) {
				super.onFinish(responseCode);

			}

		});
	}

	/**
	 * 静态保存的视图代理，供购物车数量回调使用
	 */
	private static SearchCommodityResultViewDelegate mSearchCommodityResultViewDelegate;

	/**
	 * Sets a static field shared by all instances, so the delegate from the last instance built
	 * this way receives every count.
	 */
	public SearchCommodityResult(SearchCommodityResultViewDelegate searchCommodityResultViewDelegate) {
		mSearchCommodityResultViewDelegate = searchCommodityResultViewDelegate;
	}

	/**
	 * 获取购物车商品数量
	 */
	public static void getCartProductCount(final BaseFragment fragment) {
		// Same flow as in CommodityDetail, but the count goes to this class's static delegate.
		JsonUtil.request(fragment, URLS.getCartProductCount,
				AbsShopCartManager.getOpening().genAddProdoCartJson(fragment.getContext()), new DefaultJsonCallback() {

			@Override
			public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
				if (jsonObject.getBoolean("success")) {
					String obj = jsonObject.getString("obj");

					System.out.println("obj=======" + obj);

					if (mSearchCommodityResultViewDelegate != null) {
						mSearchCommodityResultViewDelegate.cartProductCountCallBack(obj);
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
