/*
 * Shows the coupon usage rules as two expandable lists, each made of question headings with answer
 * lines beneath them. The data is fixed and held in memory. initData finds the views, fills both
 * lists through ininListDate, and then gives each list view its own adapter over one of them. The
 * title bar's left button pops the back stack at once.
 */
package com.daltalia.fragment.personal_center.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.daltalia.combination.TitleView;
import com.daltalia.constant.MyColors;
import com.daltalia.distributors.R;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.adapter.ViewHolder;
import com.cynovio.base.BaseFragment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ServiceRegulations extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private ExpandableListView mPlatformElv;
    private ExpandableListView mStoreElv;
    /**
     * Each entry pairs a group heading, the key, with its child lines, the value; list order is
     * display order.
     */
    private List<Map.Entry<String, List<String>>> mStoreDate;
    private List<Map.Entry<String, List<String>>> mPlatformDate;

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.service_regulations_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mPlatformElv = findView(R.id.srl_platform_elv);
        mStoreElv = findView(R.id.srl_store_elv);
        mStoreDate = new ArrayList<Map.Entry<String, List<String>>>();
        mPlatformDate = new ArrayList<Map.Entry<String, List<String>>>();
        // Both lists are filled before the adapters are attached, so the first layout already
        // shows every group without a notify call.
        ininListDate();

        mTitleView.setTitleText("使用规则");

        mStoreElv.setAdapter(new MyExpandableListViewAdapter(mStoreDate));
        mPlatformElv.setAdapter(new MyExpandableListViewAdapter(mPlatformDate));
    }

    private void ininListDate() {
        // Arrays.asList gives fixed-size child lists, so adding or removing an answer later throws
        // UnsupportedOperationException; replace the whole list instead.
        mStoreDate.add(new AbstractMap.SimpleEntry<String, List<String>>("1.什么是平台优惠卷?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mStoreDate.add(new AbstractMap.SimpleEntry<String, List<String>>("2.平台优惠卷有哪些类型?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mStoreDate.add(new AbstractMap.SimpleEntry<String, List<String>>("3.如何获得优惠卷?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mStoreDate.add(new AbstractMap.SimpleEntry<String, List<String>>("4.优惠卷的使用条件?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));

        mPlatformDate.add(new AbstractMap.SimpleEntry<String, List<String>>("1.什么是店铺优惠卷?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mPlatformDate.add(new AbstractMap.SimpleEntry<String, List<String>>("2.店铺优惠卷有哪些类型?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mPlatformDate.add(new AbstractMap.SimpleEntry<String, List<String>>("3.如何获得店铺优惠卷?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
        mPlatformDate.add(new AbstractMap.SimpleEntry<String, List<String>>("4.店铺优惠卷的使用条件?", Arrays.asList("我就是平台优惠卷", "你也是平台优惠卷")));
    }


    @Override
    public void initListener(View... view) {
        mTitleView.setLeftButtonListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                FragmentUtil.popBackImmediate(this.getActivity());
                break;
        }
    }

    /**
     * Reads the list it is given by reference, so later changes to that list show once the adapter
     * is notified.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private List<Map.Entry<String, List<String>>> mDate;

        public MyExpandableListViewAdapter(List<Map.Entry<String, List<String>>> date) {
            mDate = date;
        }

        @Override
        public int getGroupCount() {
            return mDate.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The group's child count is the size of its answer list; four groups with two answers
            // each give eight child rows.
            return mDate.get(groupPosition).getValue().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDate.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mDate.get(groupPosition).getValue().get(childPosition);
        }

        /**
         * Every group and every child returns the same id, the layout resource constant, and
         * hasStableIds returns false alongside it.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.getHolder(getContext(), convertView, parent, android.R.layout.simple_list_item_1);

            // The heading carries an indicator drawable chosen from isExpanded: down_indicator for
            // an open group, up_indicator for a closed one.
            holder.setText(android.R.id.text1, mDate.get(groupPosition).getKey()).setTextDrawable(android.R.id.text1, null, null, getActivity().getResources().getDrawable(isExpanded ? R.drawable.down_indicator : R.drawable.up_indicator), null);

            return holder.getContentView();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.getHolder(getContext(), convertView, parent, android.R.layout.simple_list_item_1);
            // Answer rows use text size 14 and textThreeColor, which sets them apart from the
            // headings in the same layout.
            holder.setText(android.R.id.text1, mDate.get(groupPosition).getValue().get(childPosition)).setTextSize(android.R.id.text1,14).setTextColor(android.R.id.text1, MyColors.textThreeColor);

            return holder.getContentView();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answers cannot be selected, so tapping one does nothing.
            return false;
        }
    }
}
