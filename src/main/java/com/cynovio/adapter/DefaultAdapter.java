/*
 * Generic list adapter that turns each list entry into a row. For each row it gets a ViewHolder
 * for one item layout and hands the holder, the whole list and the position to a Callback that
 * fills it. The list is kept by reference and may be null, which counts as empty. updateItemView
 * lets a caller redraw one on-screen row without notifying the whole adapter.
 */
package com.cynovio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

public class DefaultAdapter<T> extends BaseAdapter {
    public interface Callback<T> {
        void setItemData(ViewHolder holder, List<T> datas, int position);
    }

    protected List<T> mAdapterDatas;
    protected Context mContext;
    public int mItemLayoutId;// 视图的id
    public Callback<T> mCallback;// 回调

    public DefaultAdapter(Context context, List<T> datas, int res, Callback<T> callback) {
        super();
        this.mContext = context;
        this.mItemLayoutId = res;
        this.mAdapterDatas = datas;
        this.mCallback = callback;
    }

    public List<T> getDatas() {
        return mAdapterDatas;
    }

    /**
     * This only swaps the reference, so the caller must still call notifyDataSetChanged for the
     * list view to redraw.
     */
    public void setDatas(List<T> data) {
        this.mAdapterDatas = data;
    }

    @Override
    public int getCount() {
        return mAdapterDatas != null ? mAdapterDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here. With a list, a position out of range throws, as List.get
        // does.
        return mAdapterDatas != null ? mAdapterDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position, not the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 由于这里通常要实现各种各样的Adapter,所以这里使用ViewHolder
        ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, mItemLayoutId);
        // Without a callback, the row comes back with whatever content the holder already shows.
        if (mCallback != null) {
            mCallback.setItemData(holder, mAdapterDatas, position);
        }
        return holder.getContentView();
    }

    public interface UpdataItem {
        /**
         * 更新的View
         * 
         * @param item
         *            需要更新的item视图
         * @param position
         *            item的位置
         */
        void updata(View item, int position);
    }

    public void updateItemView(AbsListView absListView, int position, UpdataItem updataItem) {
        // 只更新当前可见的item
        if (updataItem != null) {
            View view = null;
            int firstVisiblePosition = absListView.getFirstVisiblePosition();
            // Children are indexed from the first visible row: with row 10 first, position 12 maps
            // to child 2. Rows above the screen give a negative offset and are skipped. Rows below
            // it make getChildAt return null, so they are skipped too.
            if ((position - firstVisiblePosition) < 0) {
                view = null;// 隐藏在listView之外的位置
            } else {
                view = absListView.getChildAt(position - firstVisiblePosition);
            }
            if (view != null) {
                updataItem.updata(view, position);
            }
        }
    }
}
