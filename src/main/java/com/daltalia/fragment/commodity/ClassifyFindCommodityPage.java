/*
 * Shows a two-pane browser: a left list of subcategories fetched for the parent category id given
 * to the constructor, and a right pull-to-refresh list of products in the selected subcategory.
 * Each time the fragment becomes visible it reloads the subcategories, then selects one row in
 * code, which goes through onItemClick to onPullDownRefresh and a page-0 product request;
 * onLoadingMore asks for later pages, and decodeData merges every product response into the shared
 * list. The static selection positions are shared by every instance, and ClassifyFindCommoditys
 * resets SELECT_CLASSIFY_POSITION when its top-level tab changes.
 */
package com.daltalia.fragment.commodity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.base.UmengBaseFragment;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.factory.FragmentFactory;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.http.BufferDialogJsonCallback;
import com.daltalia.http.DefaultJsonCallback;
import com.daltalia.http.JsonUtil;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.StockGradTabModel;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.daltalia.utils.ListViewUtils;
import com.daltalia.view.ChoiceListItemView;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;
import com.cynovio.adapter.DefaultAdapter;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类找fragment
 */
@SuppressLint("ValidFragment")
public class ClassifyFindCommodityPage extends UmengBaseFragment implements AdapterView.OnItemClickListener, DefaultAdapter.Callback<SupplierCommodityModel>,OnRefreshListener{
    
	/**
	 * A byte constant that is compared against the int position fields, so its value of 0 is the
	 * first row.
	 */
	private static final byte DEFAULT_SELECT_CLASSIFY_POSITION = 0;
	private static final String emptyMsg = "暂时没有相关商品哦";
    private ListView mClassifyList;
    private ClassifyAdapter mClassifyAdapter;
    private DefaultAdapter<SupplierCommodityModel> mContentAdapter;
    private StockGradTabModel mCurrentClassify;
	/**
	 * Static, so it is shared by all pages and outlives any single instance; loadClassifyData uses
	 * it to restore the highlighted subcategory after a reload.
	 */
	public static int SELECT_CLASSIFY_POSITION = DEFAULT_SELECT_CLASSIFY_POSITION;
	/**
	 * Assigned only when a product is tapped, so once any product has been opened,
	 * loadClassifyData takes its restoring branch.
	 */
	private static int SELECT_PRODUCT_POSITION = 0;

    private RefreshListView mContentList;
    
    private List<StockGradTabModel> mClassifyListData;
    private List<SupplierCommodityModel> mContentListData;
    /**
     * Parent category id sent with the subcategory request.
     */
    private int mSupplyProductCategoryId;
    /**
     * Zero-based page index of the product list; 0 means the next decoded response replaces the
     * list instead of appending to it.
     */
    private int mPage;
    /**
     * Total page count taken from the last response's "totlePages" field, used to decide whether
     * more pages can be loaded.
     */
    private int mTotle;
    /**
     * 分类找页
     * @param supplyProductCategoryId 要显示的商品分类id
     */
    public ClassifyFindCommodityPage(int supplyProductCategoryId){
    	this.mSupplyProductCategoryId = supplyProductCategoryId;
    }
    
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classify_find_commodity_page_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mClassifyListData = new ArrayList<>();
        mContentListData = new ArrayList<>();
        mClassifyList = findView(R.id.cfcpl_classify_list_lv);
        mContentAdapter = new DefaultAdapter<SupplierCommodityModel>(getContext(), mContentListData, R.layout.stock_open_commodity_class_list_item, this);
       
        // The RefreshLayout builds the refreshable list around the content adapter and shows
        // emptyMsg when it has no rows.
        mContentList = ((RefreshLayout) findView(R.id.cfcpl_content_lv)).getListView(mContentAdapter, emptyMsg, null);
        //设置adapter
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyList.setAdapter(mClassifyAdapter);
        
    }

    @Override
    public void initListener(View... view) {
        // 初始化控件监听器
        mClassifyList.setOnItemClickListener(this);
        mContentList.setOnRefreshListener(this);
    }
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        // The subcategories are fetched again on every change to visible, for example each time
        // this page's tab is selected in the pager.
        if(isVisibleToUser){
            //获得拉取分类信息
            loadClassifyData();
        }
    }

    /**
     * 获取分类数据
     */
    private void loadClassifyData() {
        // The query is the generated category-list parameters for this parent id with a version
        // parameter appended.
        JsonUtil.request(this, 
                        URLS.supplyCategoryList,
                        StockGradTabModel.genSupplyCategoryList(mSupplyProductCategoryId) + "&version=3.1",
                        new BufferDialogJsonCallback(getActivity(), true){
                            @Override
                            public void onSucceed(JSONObject jsonObject,
                                    int responseCode, byte origin) {
                                if(jsonObject.getBoolean("success")){
                                    //SUCCESS
                                    JSONObject obj = jsonObject.getJSONObject("obj");
                                    if(obj != null){
                                        JSONArray jsonArray = obj.getJSONArray("list");
                                        if(jsonArray != null && jsonArray.size() > 0){
                                        	// This replaces the list object; ClassifyAdapter reads
                                        	// the field on every call, so it picks up the new list
                                        	// after notifyDataSetChanged.
                                        	mClassifyListData = JSON.parseArray(jsonArray.toString(),StockGradTabModel.class);
                                        	//首次加载选择第一个
                                        	if (SELECT_CLASSIFY_POSITION == DEFAULT_SELECT_CLASSIFY_POSITION && SELECT_PRODUCT_POSITION == 0) {
                                        		if (mClassifyListData !=null && mClassifyListData.size() >0) {
                                        			 mClassifyAdapter.notifyDataSetChanged();
                                                	 mClassifyList.setItemChecked(0, true);
    	                                             ClassifyFindCommodityPage.this.onItemClick(null, null, 0, -1);
										}
									}else {
										if (mClassifyListData !=null && mClassifyListData.size() >0) {
                                        	 mClassifyAdapter.notifyDataSetChanged();
    	                                	 mClassifyList.setItemChecked(SELECT_CLASSIFY_POSITION, true);
    	                                     ClassifyFindCommodityPage.this.onItemClick(null, null, SELECT_CLASSIFY_POSITION, -1);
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
                                // On a network failure the subcategory list keeps whatever it
                                // already showed.
                                ToastUtil.longToast(activity,activity.getString(R.string.network_error));
                            }
                });
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        //选择了分类
    	SELECT_CLASSIFY_POSITION = position;
        // mCurrentClassify is where both product requests read the category id, so it must be set
        // before them.
        mCurrentClassify = mClassifyListData.get(position);
        //获取内容列表
        onPullDownRefresh();
    }
    
    
    @Override
    public void setItemData(ViewHolder holder,
            List<SupplierCommodityModel> adapterDatas, final int position) {
        // Reads mContentListData, the same list handed to the adapter in initData, rather than
        // adapterDatas.
        final SupplierCommodityModel commodityModel = mContentListData.get(position);
        holder.setText(R.id.ccli_textview_cb, commodityModel.name);
        // The price row is shown when at least one bound is present, and a missing bound is filled
        // with "0.00" on the model itself; minPrice "12.50" with no maxPrice shows "12.50-0.00",
        // and later binds see the filled value.
        if (commodityModel.minPrice != null || commodityModel.maxPrice != null) {
        	if (commodityModel.minPrice == null) {
        		commodityModel.minPrice = "0.00";
        	}
        	if (commodityModel.maxPrice == null) {
        		commodityModel.maxPrice = "0.00";
        	}
        	holder.setVisibility(R.id.ll_price, View.VISIBLE);
        	holder.setText(R.id.tv_price, commodityModel.minPrice+"-"+commodityModel.maxPrice);
		}else {
        	holder.setVisibility(R.id.ll_price, View.GONE);
		}
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Stores the product position so that coming back reloads the subcategories
            	// through the restoring branch.
            	SELECT_PRODUCT_POSITION = position;
            	FragmentUtil.replace(getActivity(), FragmentFactory.genSearchCommodityResult(commodityModel, SearchPage.SearchType.current),true);
            }
        });
    }

    @Override
    public void onPullDownRefresh() {
        // Nothing is requested until a subcategory is selected or while the fragment is leaving
        // its activity; in that case the header is not hidden here either.
        if(mCurrentClassify != null && !isDetached() && !isRemoving() && getActivity() != null){
            // Resetting to page 0 makes decodeData clear the old products before adding the new
            // ones.
            mPage = 0;
        //拉取数据
        JsonUtil.request(this, 
                URLS.supplyPlatformProductList,
                SupplierCommodityModel.genSupplyPlatformProductList(mCurrentClassify.supplyProductCategoryId, null, mPage),
                new DefaultJsonCallback(){
                    // Holds the successful response so onFinish can hand its text to the header;
                    // it stays null when the request fails.
                    private JSONObject mJsonObject;

                    @Override
                    public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                        mJsonObject = jsonObject;
                        decodeData(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable t, int responseCode,String msg) {
                        //网络不佳
                        ToastUtil.shortToast(activity, AppUtils.getString(ClassifyFindCommodityPage.this, R.string.network_error));
                        // Clears products left from a previous subcategory so they are not shown
                        // under the newly selected one.
                        if (mContentListData.size() > 0) {
                        	mContentListData.clear();
                        	mContentAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFinish(int responseCode) {
                        // Hides the pull header, passing the response text or null.
                        mContentList.hideHeaderView((mJsonObject != null ? mJsonObject.toJSONString() : null));
                    }
                });
        }
    }

    @Override
    public void onLoadingMore(int page) {
        // mPage is incremented before the check and stays incremented even when no request
        // follows; with mPage 0 the request asks for page 1.
        boolean arrive = ListViewUtils.isArriveFoot(this,++mPage, mTotle, mContentList);
        if (!arrive) {
        	 JsonUtil.request(this, 
                     URLS.supplyPlatformProductList,
                     SupplierCommodityModel.genSupplyPlatformProductList(mCurrentClassify.supplyProductCategoryId, null, mPage),
                     new DefaultJsonCallback(){
                         @Override
                         public void onSucceed(JSONObject jsonObject, int responseCode, byte origin) {
                            decodeData(jsonObject);
                         }

                         @Override
                         public void onFailure(Throwable t, int responseCode,String msg) {
                             //网络不佳
                             ToastUtil.shortToast(activity, AppUtils.getString(ClassifyFindCommodityPage.this, R.string.network_error));
                         }
                         @Override
                         public void onFinish(int responseCode) {
                             mContentList.hideFooterView();
                         }
                     });
		}
    }
    
    /**
     * 解析商品分类下的商品数据
     * @param jsonObject
     */
    public void decodeData(JSONObject jsonObject){
        // A response without a true "success" leaves the list and footer unchanged.
        if(jsonObject.getBooleanValue("success")){
        	JSONObject obj = jsonObject.getJSONObject("obj");
        	// The load-more footer is enabled only when the result spans more than one page.
        	mTotle = obj.getIntValue("totlePages");
        	mContentList.setEnabledFooter(mTotle > 1);
            // On page 0 the old items are cleared first; later pages append, so page 0 with 20
            // items and page 1 with 20 items gives 40 rows.
            if (mPage == 0 && mContentListData.size() > 0) {
            	mContentListData.clear();
            	if (mContentAdapter != null) {
					mContentAdapter.notifyDataSetChanged();
				}
            }
            JSONArray jsonArray = obj.getJSONArray("list");
            if(jsonArray != null && jsonArray.size() > 0){
                //成功获取数据
                 List<SupplierCommodityModel> array = JSON.parseArray(jsonArray.toJSONString(), SupplierCommodityModel.class);
                 mContentListData.addAll(array);
                 mContentAdapter.notifyDataSetChanged();
            }
        }
    }

   /**
    * 分类展示adapter
    */
    private class ClassifyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mClassifyListData == null ? 0 : mClassifyListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassifyListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ChoiceListItemView is built for every row and convertView is not reused.
            ChoiceListItemView itemView = new ChoiceListItemView(getContext());
            itemView.setText(mClassifyListData.get(position).name);
            return itemView;
        }
    }
}
