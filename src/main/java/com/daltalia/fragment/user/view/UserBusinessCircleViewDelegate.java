/*
 * Drives a business-circle picker: a search box above a refreshable list that mixes market rows
 * and index rows (retailMarketId == -1). Pull-down refresh, load-more and Enter in the search box
 * all ask the owning fragment for data using the current search text. The fragment pushes results
 * back through reflashData or loadMoreData. Tapping a market row hands it to the fragment, while
 * taps on index rows do nothing. initListener uses listv, which initAdapter creates inside
 * initWidget, so it depends on initWidget having run first.
 */
package com.daltalia.fragment.user.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.distributors.R;
import com.daltalia.fragment.user.UserBusinessCircle;
import com.daltalia.impl.BaseAdapterViewDelegate;
import com.daltalia.impl.BaseViewDelegate;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.BusinessCircleModel;
import com.daltalia.view.RefreshLayout;
import com.daltalia.view.RefreshListView;

import java.util.List;

/**
 * @decription 商圈选择页面界面
 * 
 */
public class UserBusinessCircleViewDelegate extends
		BaseViewDelegate<UserBusinessCircle> implements OnRefreshListener{
	private RefreshListView listv;
	protected RefreshLayout mlayout ;
	protected BaseAdapter<BusinessCircleModel> madapter;

	private TextView sil_search_selector_tv;
	private EditText sil_search_text_et;
	private TextView sil_right_tv;
	private View sil_view_right;

	@Override
	public int getRootLayoutId() {
		return R.layout.user_business_circle;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		sil_search_selector_tv = findView(R.id.sil_search_selector_tv);
		sil_search_text_et = findView(R.id.sil_search_text_et);
		sil_right_tv = findView(R.id.sil_right_tv);
		// Must be found before initAdapter, which asks this layout for the list view.
		mlayout = findView(R.id.user_busi_content_lv);
		sil_search_selector_tv.setVisibility(View.GONE);
		initAdapter();
	}

	@Override
	public void initListener() {
		super.initListener();
		sil_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.popBack();
			}
		});

		View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bool = false;
				// Only Enter is consumed (true); other keys return false so the text field still
				// handles them.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 搜索
					mFragment.search(sil_search_text_et.getText().toString());

					// 隐藏键盘
					hideSoftInputMethod();
					bool = true;
				}
				return bool;
			}
		};
		sil_search_text_et.setOnKeyListener(onKeyListener);

		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the list header, so list position n maps to adapter item n-1; e.g.
				// tapping position 3 selects item 2.
				if(position != 0){//排除头部
					BusinessCircleModel model = madapter.getItem(position-1);
					if (model.retailMarketId != -1) {
						mFragment.setBusinessCircle(madapter.getItem(position-1));	
					}
				}
			}
		});
		// Starts the first load at once, which reaches onPullDownRefresh and asks for page 0.
		listv.pullDownRefresh();//主动触发一次请求
	}
	
	public void initAdapter() {
		madapter = new BaseAdapter<BusinessCircleModel>(getActivity());
		BaseAdapterViewDelegate<BusinessCircleModel> delegate = new BaseAdapterViewDelegate<BusinessCircleModel>(){

			@Override
			public int getLayoutId(int pos) {
				// Type 0 (market) and type 1 (index) pick separate layouts; getViewCount must stay
				// 2 to match.
				return getViewType(pos) == 0 ? R.layout.user_business_circle_item_market_layout
						: R.layout.user_business_circle_item_index_layout;
			}

			@Override
			public int getViewCount() {
				return 2;
			}

			@Override
			public int getViewType(int pos) {
				return adapter.getItem(pos).retailMarketId != -1 ? 0 : 1;
			}

			@Override
			public void showViewData(View v,
					BaseAdapter<BusinessCircleModel> adapter, int position) {
				super.showViewData(v, adapter, position);
				BusinessCircleModel model = adapter.getItem(position);
				// A market row hides its separator when the next row is an index, e.g. a market at
				// 4 followed by an index at 5 gets INVISIBLE; the last row is skipped so position
				// + 1 stays in range.
				if (position != adapter.getCount()-1 && model.retailMarketId != -1) {//下一项为索引时隐藏分隔线
					ViewHolder.get(v, R.id.lineV).setVisibility(
							adapter.getItem(position + 1).retailMarketId == -1 ? View.INVISIBLE
									: View.VISIBLE);
				}
				ViewHolder.setText(v, R.id.textTV, model.name);
			}
			
		};
		madapter.setAdapterViewDelegate(delegate);
		// The list comes from RefreshLayout with the given error text; the divider is set to 0
		// because rows carry their own lineV separator.
		listv = mlayout.getListView(madapter, "网络错误，点击重新加载", null);
		listv.setDividerHeight(0);
		listv.setOnRefreshListener(this);
	
	}

	@Override
	public void onPullDownRefresh() {// 下拉刷新
		// Refresh always asks for page 0 with the current search text.
		mFragment.getData(0,sil_search_text_et.getText().toString());
	}

	@Override
	public void onLoadingMore(int page) {// 加载更多
		mFragment.getData(page,sil_search_text_et.getText().toString());
	}

	// 刷新数据
	public void reflashData(List<BusinessCircleModel> arrayList) {
		// Replaces the whole list, unlike loadMoreData, which appends.
		listv.hideHeaderView("ddd");
		madapter.setLists(arrayList);
		madapter.notifyDataSetChanged();
	}

	public List<BusinessCircleModel> getListDatas() {
		return madapter.getLists();
	}

	public void loadMoreData(List<BusinessCircleModel> arrayList) {
		listv.hideFooterView();
		// A null page only hides the footer and adds nothing.
		if (arrayList != null) {
			// 去掉列表第一项
			if (!arrayList.isEmpty()) {
				// Drops the first element of each non-empty loaded page before appending, and this
				// changes the caller's list.
				int position = arrayList.indexOf(arrayList.get(0));
				if(position != -1)
				arrayList.remove(0);
			}
			madapter.addItems(arrayList);
			madapter.notifyDataSetChanged();
		}
	}

	// 显示错误页面
	public void showErrorView() {
		mlayout.showErrorLayout(true);
	}

}
