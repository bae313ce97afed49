/*
 * Shows a search result page fixed to the todaySale type with its own view delegate. Every page
 * request resets the model's level to -1 first.
 */
package com.daltalia.fragment.commodity;

import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.commodity.view.TodaySaleCommodityViewDelegate;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.FragmentUtil;

/**
 * Description 今日特卖
 */

public class TodaySaleCommodity extends SearchCommodityResult<TodaySaleCommodityViewDelegate> {

	public TodaySaleCommodity(){
		super(new SupplierCommodityModel(),SearchPage.SearchType.todaySale);
	}

	@Override
	protected void createViewDelegate() {
		super.createViewDelegate();
		// Replaces the delegate the superclass just created, so it must stay after the super call.
		mViewDelegate = new TodaySaleCommodityViewDelegate();
	}


	@Override
	public void filter(int page) {
		mModel.level = -1;
		// Setting level just before the call makes every page, not only the first, use the same
		// level.
		getData(page, mModel.gensupplyProductList(page, 0, mtype.value, null));
	}

    /**
     * 跳转到搜索联想页面
     */
    @Override
    public void toSearchIndexView(){
		mViewDelegate.hideSoftInputMethod();
        // Opens a new SearchPage of the same todaySale type in place of this fragment.
        FragmentUtil.replace(getActivity(), new SearchPage(SearchPage.SearchType.todaySale), true);
    }
}
