/*
 * Binds title-filter models to checkbox rows, where taps on the row layout, not on the checkbox,
 * drive selection. Tapping an unselected row stores its position, sends MSG_SHOW_DOWN_SELECT with
 * that model to the handler and leaves only that model checked. Tapping the selected row again
 * resets the position to -1, sends MSG_HIDE_DOWN_SELECT and unchecks every model. Checked state
 * lives in each model's isChecked flag, while mCheckPost only tracks the last tapped position.
 * toggleSubtitleModel uses the checked model to set a sub-item selection.
 */
package com.daltalia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.CheckBox;

import com.daltalia.adapter.base.BaseAdapter;
import com.daltalia.adapter.viewholder.ViewHolder;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.view.SearchCommodityResultViewDelegate;
import com.daltalia.model.TitleFilterModel;

import java.util.List;

/**
 * 标题筛选列表
 */

public class TitleFilterAdapter extends BaseAdapter<TitleFilterModel> {

    /**
     * 选中的position
     */
    private int mCheckPost = -1;
    /**
     * Receives MSG_SHOW_DOWN_SELECT with the model to show the dialog and MSG_HIDE_DOWN_SELECT to
     * hide it.
     */
    private Handler mHandler;

    public TitleFilterAdapter(Context context, List<TitleFilterModel> lists, @LayoutRes int layoutId, Handler handler) {
        super(context, lists, layoutId);
        mHandler = handler;
    }

    @Override
    public void showViewData(View convertView, TitleFilterModel item, final int pos) {
        CheckBox title_selector_item_cb = ViewHolder.get(convertView, R.id.title_selector_item_cb);
        title_selector_item_cb.setText(item.name);
        // With the checkbox not clickable, taps go to the row listener set below, which handles
        // selection.
        title_selector_item_cb.setClickable(false);//屏蔽checkbox自带的事件监听
        title_selector_item_cb.setChecked(item.isChecked);
        title_selector_item_cb.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getSelectDrawableResId(), 0);
        // A new listener is attached on every bind and captures this row's pos.
        ViewHolder.get(convertView, R.id.title_selector_item_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //没选中的做处理,选中的做消失处理
                if (mCheckPost != pos) {
                    // For example, with mCheckPost at -1, a tap on row 2 sets it to 2 and checks
                    // model 2; a second tap on row 2 takes the else branch and clears the
                    // selection.
                    mCheckPost = pos;
                    showDialog(getItem(pos));
                    reflashCheckPosViewTrue(pos);
                } else {
                    mCheckPost = -1;
                    hideDialog();
                    reflashAllPosNoCheck();
                    // Needed because reflashAllPosNoCheck only clears the flags and does not
                    // redraw.
                    notifyDataSetChanged();//清除选中
                }
            }
        });
    }


    protected void showDialog(TitleFilterModel titleFilterModel) {
        Message msg = Message.obtain(mHandler, SearchCommodityResultViewDelegate.MSG_SHOW_DOWN_SELECT);
        msg.obj = titleFilterModel;
        msg.sendToTarget();
    }

    protected void hideDialog() {
        mHandler.sendEmptyMessage(SearchCommodityResultViewDelegate.MSG_HIDE_DOWN_SELECT);
    }
    /**
     * 改变对应点击Item的选中状态
     */
    protected void reflashCheckPosViewTrue(final int position) {
        // Clearing every flag first means only the tapped model ends up checked.
        reflashAllPosNoCheck();
        getItem(position).isChecked = true;
        notifyDataSetChanged();
    }

    /**
     * Changes model flags only; callers must call notifyDataSetChanged to redraw.
     */
    public void reflashAllPosNoCheck() {
        for (TitleFilterModel fmodel : getLists()) {
            fmodel.isChecked = false;
        }
    }

    /**
     * 改变子项的数据
     */
    public void toggleSubtitleModel(int position) {
        // Falls back to the first item when no model is checked. If several are checked, all of
        // them have their sub-selections cleared and the last one receives the position.
        TitleFilterModel temp = getItem(0);
        for (TitleFilterModel fmodel : getLists()) {
            if (fmodel.isChecked) {
                fmodel.setAllSubCheckFalse();//所有子类选择置为false
                temp = fmodel;
            }
        }
        temp.setSubCheckPosition(position);
    }

    /**
     * 初始化当前check位置
     */
    public void initCheckPos() {
        // Resets only the tracked position and leaves each model's isChecked flag as it is.
        mCheckPost = -1;
    }
}
