/*
 * Shows the outcome of cancelling an order: a status icon whose selected state follows the status
 * flag, a status line and a hint, under a title with its left button hidden. The constructor
 * stores the values, and initData applies them to the views. Two buttons lead away. One clears the
 * back stack and replaces the content with HomeFragment at HOME_STOCK. The other pops back to the
 * entry tagged with AlreadyOrder's TAG.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.base.BaseFragment;

@SuppressLint("ValidFragment")
public class CancelOrderResult extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private String statusMsg;
    private String hintMsg;
    private boolean status;

    public CancelOrderResult(boolean status, String statusMsg, String hintMsg) {
        // A null or empty statusMsg is rejected with IllegalArgumentException; hintMsg may be
        // empty.
        if (TextUtils.isEmpty(statusMsg)) {
            throw new IllegalArgumentException("状态消息为空, statusMsg = " + statusMsg);
        }
        if (TextUtils.isEmpty(hintMsg)) {
            this.status = status;
        }
        this.statusMsg = statusMsg;
        this.hintMsg = hintMsg;
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cancel_order_result_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        mTitleView = findView(R.id.title_view);
        mTitleView.setTitleText("取消结果");
        // With the left title button hidden, the screen's own two buttons are the on-screen ways
        // to leave.
        mTitleView.setLeftVisibility(View.GONE);
        // The icon's selected state carries the status flag, so the view's state decides which
        // look it shows.
        findView(R.id.corl_result_icon_iv).setSelected(status);
        ((TextView) findView(R.id.corl_status_tv)).setText(statusMsg);
        ((TextView) findView(R.id.corl_msg_tv)).setText(hintMsg);
    }

    @Override
    public void initListener(View... view) {
        findView(R.id.corl_home_btv).setOnClickListener(this);
        findView(R.id.corl_next_btv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.corl_home_btv:
                // Logs the current fragments under this fragment's TAG before the stack is
                // cleared.
                FragmentUtil.printAllFragment(getActivity(), TAG);
                // The back stack is cleared before the replace, so the home screen does not sit on
                // top of the cancelled-order screens.
                FragmentUtil.clearBackStack(getFragmentManager());
                FragmentUtil.replace(getActivity(), new HomeFragment(HomeFragment.HOME_STOCK));
                break;

            case R.id.corl_next_btv:
                // Pops the back stack to the entry tagged with AlreadyOrder's TAG and removes this
                // fragment, returning the user to the order list.
                FragmentUtil.popBackStackAndRemove(getActivity(), this, AlreadyOrder.TAG);
                break;

            default:
                break;
        }
    }
}
