package com.daltalia.other;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnRefreshListener;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.AppUtils;
import com.daltalia.view.RefreshListView;
import com.cynovio.base.BaseFragment;
import com.cynovio.utils.ToastUtil;

import java.util.List;

/**
 * 处理商品列表数据解析和UI展现
 * <br><br>
 * 一般实现类
 * <ul>
 * <li>OpenCommodityListDataDecode</li>
 * </ul>
 *
 * @see { {@link OnRefreshListener}, {@link BaseFragment}, {@link SupplierCommodityModel}, {@link BaseAdapter}, {@link RefreshListView}}
 */
public abstract class BaseCommodityListDateDecoreta implements OnRefreshListener {

    /**
     * Request target and form key; both stay null until setOnRefreshListener runs, so refresh
     * callbacks must not fire before it.
     */
    protected String url;
    protected String key;
    protected BaseFragment mBaseFragment;
    protected RequestDataCallback mCallback;
    protected TextView mVarietyTv;
    protected TextView mQuantityTv;
    /**
     * Shared with the adapter by reference, so it is cleared and appended in place and never
     * replaced.
     */
    protected final List<SupplierCommodityModel> mDatas;
    protected BaseAdapter mAdapter;
    public RefreshListView mListView;

    /**
     * Count of pages loaded so far; zero means the next response replaces the list instead of
     * appending to it.
     */
    public volatile int page;
    /**
     * Total page count, read only from the first page's response; it stays 0 until one arrives.
     */
    public volatile int totle;

    /**
     * 实现类工厂方法
     * <p>实例化创建的实现类</p>
     *
     * @param baseFragment {@link BaseFragment}
     * @param listView     {@link RefreshListView}
     * @param datas        {@link SupplierCommodityModel}
     * @param adapter      {@link BaseAdapter}
     * @return 实现类实例
     * @see { {@link BaseFragment}, {@link RefreshListView}, {@link SupplierCommodityModel}, {@link BaseAdapter}}
     */
    public static BaseCommodityListDateDecoreta getOpening(BaseFragment baseFragment,
                                                           RefreshListView listView, List<SupplierCommodityModel> datas,
                                                           BaseAdapter adapter) {
        // Always returns the OpenCommodityListDataDecode implementation.
        return OpenCommodityListDataDecode.getInstance(baseFragment, listView, datas,
                adapter);
    }

    public BaseCommodityListDateDecoreta(BaseFragment baseFragment, RefreshListView listView,
                                         List<SupplierCommodityModel> datas, BaseAdapter adapter) {
        this.mBaseFragment = baseFragment;
        this.mListView = listView;
        this.mDatas = datas;
        this.mAdapter = adapter;
        this.page = 0;
        this.totle = 0;
        // The adapter is attached here, so the list view shows mDatas before any request is made.
        this.mListView.setAdapter(adapter);
    }

    /**
     * 设置刷新参数
     * <p>设置刷新的网络参数和回调——回调用于生成请求数据，并显示多少项和多少种</p>
     *
     * @param url        请求的具体URL
     * @param varietyTv  项控件
     * @param quantityTv 种控件
     * @param callback   请求数据回调
     * @see { {@link RequestDataCallback}}
     */
    public void setOnRefreshListener(String url, TextView varietyTv, TextView quantityTv,
                                     RequestDataCallback callback) {
        this.url = url;
        // The request key is fixed here and cannot be passed in.
        this.key = "reqJson";
        this.mVarietyTv = varietyTv;
        this.mQuantityTv = quantityTv;
        this.mCallback = callback;
        // Pull and load-more events reach this object only after this call; before it, url and
        // mCallback are null.
        mListView.setOnRefreshListener(this);
    }

    /**
     * Default failure handling shows one generic toast and ignores the throwable.
     */
    public void decodeFailureData(Throwable t) {
        ToastUtil.shortToast(mBaseFragment.getContext(),
                AppUtils.getString(mBaseFragment, R.string.network_or_system_error));

    }

    /**
     * 供外部实现的请求数据生成回调
     *
     */
    public interface RequestDataCallback {
        /**
         * 生成请求数据
         *
         * @return 返回字符串
         */
        public String genRequestData();
    }
}
