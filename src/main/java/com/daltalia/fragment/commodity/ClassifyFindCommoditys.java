/*
 * Hosts the category browser: on creation it fetches the top-level categories (requested with
 * parent id -1) and shows one ViewPager page per category, each a ClassifyFindCommodityPage built
 * with that category's id. The tab indicator stays hidden until the categories arrive. The static
 * PageSelectedIndex remembers the selected tab across instances and is restored after the load,
 * and each tab change resets the pages' shared subcategory selection. A back button appears only
 * when the screen was opened from the more page, and the search button opens SearchPage.
 */
package com.daltalia.fragment.commodity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.model.StockGradTabModel;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.utils.ToastUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassifyFindCommoditys extends UmengBaseFragment implements View.OnClickListener {

	public static final String TAG = "ClassifyFindCommoditys";
    private TopLevelAdapter mTopLevelAdapter;
    private List<StockGradTabModel> mTopLevelClassifyDatas;
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
	/**
	 * Static, so the selected tab is remembered by later instances and reapplied once the
	 * categories load.
	 */
	public static int PageSelectedIndex = 0;
	/**
	 * Stays false when the no-argument constructor is used, which hides the back button.
	 */
	private boolean isFromMore = false;

	public ClassifyFindCommoditys() {
	}
	
	/**
	 * @param isFromMore 是否是更多页面弹出的
	 */
	@SuppressLint("ValidFragment")
	public ClassifyFindCommoditys(boolean isFromMore) {
		this.isFromMore = isFromMore;
	}

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classify_find_commoditys_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTopLevelClassifyDatas = new ArrayList<>();
        mViewPager = findView(R.id.cfcl_vp);
        mTabPageIndicator = findView(R.id.cfcl_top_level_tpi);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mTopLevelAdapter = new TopLevelAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTopLevelAdapter);
        // Hidden until the categories load, since tabs need their titles.
        mTabPageIndicator.setVisibility(View.GONE);
        //获得拉取分类信息
        loadTopLevelData();
    } 

    @Override
    public void initListener(View... view) {
        findView(R.id.back_btn).setVisibility(isFromMore ? View.VISIBLE : View.GONE);
        findView(R.id.back_btn).setOnClickListener(this);
        findView(R.id.cfcl_search_btv).setOnClickListener(this);
        // Set on the indicator, which passes on page changes from the pager once setViewPager is
        // called.
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
        	@Override
        	public void onPageSelected(int position) {
        		PageSelectedIndex = position;
        		// SELECT_CLASSIFY_POSITION is shared by every page, so without this reset a new
        		// tab would open at the subcategory row chosen in another tab.
        		ClassifyFindCommodityPage.SELECT_CLASSIFY_POSITION = 0;// 重置二级选中
        		super.onPageSelected(position);
        	}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            FragmentUtil.popBackStackAndRemove(getActivity(), this);
            break;
        case R.id.cfcl_search_btv:
            //商品搜索（会选是否是当前还是全网）
            FragmentUtil.replace(getActivity(), new SearchPage(SearchPage.SearchType.current), true);
            break;
        }
    }

    /**
     * 加载一级分类
     */
    private void loadTopLevelData() {
        //一级分类
        JsonUtil.request(this, URLS.supplyCategoryList
                , StockGradTabModel.genSupplyCategoryList(-1)+"&version=3.1"
                , new BufferDialogJsonCallback(getActivity(), true){
                    @Override
                    public void onSucceed(JSONObject jsonObject,
                            int responseCode, byte origin) {
                        if(jsonObject.getBoolean("success")){
                            // Cleared before adding so a reload does not duplicate tabs.
                            mTopLevelClassifyDatas.clear();
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            if(obj != null){
                                JSONArray jsonArray = obj.getJSONArray("list");
                                if(jsonArray != null && jsonArray.size() > 0){
                                    mTopLevelClassifyDatas.addAll(JSON.parseArray(jsonArray.toString(),StockGradTabModel.class));
                                    // Skips the view updates when the fragment is detaching, being
                                    // removed or has no activity.
                                    if ((!isDetached()) && (!isRemoving()) && mTopLevelClassifyDatas != null && mTopLevelClassifyDatas.size() > 0 && getActivity() != null) {
                                    	// Both branches refresh the pager and attach the
                                    	// indicator; only a stored nonzero index also moves to
                                    	// that tab, for example PageSelectedIndex 2 opens the
                                    	// third tab.
                                    	if (PageSelectedIndex != 0 && mViewPager != null) {
                                    		mTopLevelAdapter.notifyDataSetChanged();
                                        	mTabPageIndicator.setViewPager(mViewPager);
                                        	mTabPageIndicator.setCurrentItem(PageSelectedIndex);
                                        	mTabPageIndicator.setVisibility(View.VISIBLE);
										} else {
                                			mTopLevelAdapter.notifyDataSetChanged();
                                        	mTabPageIndicator.setViewPager(mViewPager);
                                        	mTabPageIndicator.setVisibility(View.VISIBLE);
										}
                                	}
                                }
                            }
                        }else{
                            //error
                            ToastUtil.shortToast(activity, jsonObject.getString("msg"));
                        }
                    }
                    
                    @Override
                    public void onFailure(Throwable t, int responseCode,String msg) {
                        ToastUtil.longToast(activity,activity.getString(R.string.network_error));
                    }
        });
    }
    
    private class TopLevelAdapter extends FragmentPagerAdapter {

		public TopLevelAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTopLevelClassifyDatas == null ? 0 : mTopLevelClassifyDatas.size();
		}

		@Override
        public Fragment getItem(int position) {
		    // Each page receives the id of its top-level category, which it uses as the parent id
		    // for its subcategory request.
		    return new ClassifyFindCommodityPage(mTopLevelClassifyDatas.get(position).supplyProductCategoryId);
		}

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when no categories are loaded.
            return mTopLevelClassifyDatas == null || mTopLevelClassifyDatas.size() == 0 ? "" : mTopLevelClassifyDatas.get(position).name; 
        }
		
    }
}
