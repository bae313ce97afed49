/*
 * Reuses the search result screen for today's sale items: it drops the filter bar and filter
 * adapters and starts loading with a pull-down refresh. Its title text becomes a search box that
 * opens SearchPage in todaySale mode.
 */
package com.daltalia.fragment.commodity.view;

import android.view.Gravity;
import android.view.View;

import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.TodaySaleCommodity;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.utils.FragmentUtil;

public class TodaySaleCommodityViewDelegate extends
        SearchCommodityResultViewDelegate<TodaySaleCommodity> {

    private static final String TAG = "TodaySaleCommodityViewDelegate";

    @Override
    public void initWidget() {
        // Set before super.initWidget, which passes emptyStr to getListView.
        emptyStr = "今天还有没特价商品哟";
        super.initWidget();
        // Stays hidden, since this screen never builds the filter adapters.
        sr_result_filter_tbsv.setVisibility(View.GONE);
    }

    @Override
    protected void initAdapter() {
        // Builds only the commodity adapter.
        initComodityAdapter();

    }

    @Override
    public void initDataView() {
        sscl_search_text_tv.setOnClickListener(this);
        sscl_search_text_tv.setText("请输入您要搜索的菜品");
        sscl_search_text_tv.setTextColor(MyColors.textThreeColor);
        sscl_search_text_tv.setTextSize(14f);
        sscl_search_text_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        sscl_search_text_tv.setBackgroundResource(R.drawable.white_retagcle);
        reflashBottomBar();
        // Loading starts with a pull-down refresh instead of initProductList.
        sr_lv.pullDownRefresh();
    }


    @Override
    public void onClick(View v) {
        // super still handles back, confirm and the cart; this adds the search text tap.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sscl_search_text_tv:
                FragmentUtil.replace(mFragment.getActivity(),
                        new SearchPage(SearchPage.SearchType.todaySale), true, TAG);
                break;
        }
    }

}
