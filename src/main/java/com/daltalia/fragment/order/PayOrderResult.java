/*
 * Shows the outcome of a payment with two buttons whose labels and targets depend on mStatus. The
 * status comes from getInstance and is also kept in the arguments; the OnBackUpdatData callback is
 * held only in a field. initListener registers this fragment as MainActivity's back-key callback.
 * onDestroyView unregisters it, runs the update callback after a failed payment, and recycles the
 * decoded result image. The buttons and the back key all leave by popping or removing fragments,
 * sometimes back to a tagged entry.
 */
package com.daltalia.fragment.order;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalia.combination.TitleView;
import com.daltalia.distributors.R;
import com.daltalia.fragment.home.HomeFragment;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.MainActivity;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.base.BaseFragment;
import com.cynovio.interfaces.ActivityBackCallback;

/**
 * Like the compensate screen, the status and callback are set by the private constructor; the
 * status is also kept in the arguments, for a fragment the system re-creates without the callback.
 */
@SuppressLint("ValidFragment")
public class PayOrderResult extends BaseFragment implements View.OnClickListener, ActivityBackCallback {

    private TitleView mTitleView;
    private ImageView mResultIconIv;
    private TextView mStatusTv;
    private TextView mLeftBtv;
    private TextView mRightBtv;

    /**
     * true means the payment succeeded. It selects the texts, the icon and what each button does.
     */
    private boolean mStatus;// 结果
    /**
     * Passed to AppUtils.updata when a failed-payment screen closes. It is null in a system
     * re-created copy, since only the status is kept in the arguments.
     */
    private OnBackUpdatData mUpdatData;
    /**
     * Result icon decoded by this fragment and recycled by it in onDestroyView.
     */
    private Bitmap mBitmap;
    private MainActivity mMainActivity;

    public static final PayOrderResult getInstance(OnBackUpdatData updatData, boolean status) {
        return new PayOrderResult(updatData, status);
    }

    private PayOrderResult(OnBackUpdatData updatData, boolean status) {
        mStatus = status;
        mUpdatData = updatData;
        Bundle args = new Bundle();
        args.putBoolean("status", status);
        setArguments(args);
    }

    /** For the system's re-creation (rotation, process restore). */
    public PayOrderResult() {
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_order_result_layout, null);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // Re-read from the arguments so both construction paths show the same result.
        mStatus = getArguments().getBoolean("status");
        mMainActivity = (MainActivity) activity;
        mTitleView = findView(R.id.title_view);
        mResultIconIv = findView(R.id.porl_result_icon_iv);
        mStatusTv = findView(R.id.porl_status_tv);
        mLeftBtv = findView(R.id.porl_left_btv);
        mRightBtv = findView(R.id.porl_right_btv);

        // The title's back button is hidden; the screen is left through the two buttons or the
        // back key.
        mTitleView.setLeftVisibility(View.GONE);
        mTitleView.setTitleText("支付结果");
        if (mStatus) {
            mStatusTv.setText("支付成功");
            mLeftBtv.setText("返回首页");
            mRightBtv.setText("返回订单列表");
            // Decoded fresh on each initData and not cached, which is why onDestroyView recycles
            // it.
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.order_ok);
        } else {
            mStatusTv.setText("支付失败");
            mLeftBtv.setText("返回订单列表");
            mRightBtv.setText("重新支付");
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.order_no);
        }
        mResultIconIv.setImageBitmap(mBitmap);
        FragmentUtil.printAllFragment(getActivity(), TAG);
    }

    @Override
    public void initListener(View... view) {
        mLeftBtv.setOnClickListener(this);
        mRightBtv.setOnClickListener(this);
        // While registered, MainActivity sends back-key presses to onKeyBackDown.
        mMainActivity.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        FragmentUtil.printAllFragment(getActivity(), TAG);
        switch (v.getId()) {
            case R.id.porl_left_btv:
                if (mStatus) {// 成功，返回首页
                    FragmentUtil.popBackStackAndRemove(mMainActivity, PayOrderResult.this, "HomeStock");
                    // HomeStock 是首页的标签页, 不在回退栈中: 回到第一个页面后打开首页
                    FragmentUtil.replace(mMainActivity, new HomeFragment(HomeFragment.HOME_STOCK));
                } else {
                    // After a failed payment, the left button pops back to the entry tagged
                    // "WaitPay".
                    FragmentUtil.popBackStackAndRemove(mMainActivity, PayOrderResult.this, "WaitPay");
                }
                break;

            case R.id.porl_right_btv:
                if (mStatus) {// 成功：返回订单列表
                    // On success the right button returns to "WaitPay". On failure only this
                    // fragment is removed, so the screen below it is shown again to pay once more.
                    FragmentUtil.popBackStackAndRemove(mMainActivity, PayOrderResult.this, "WaitPay");
                } else {
                    FragmentUtil.popBackStackAndRemove(mMainActivity, PayOrderResult.this);
                }
                break;
        }
        FragmentUtil.printAllFragment(getActivity(), TAG);
    }

    @Override
    public void onDestroyView() {
        System.out.println("PlaceOrderResult.onDestroyView()");
        // Unregistered first, so the activity no longer routes back presses to this fragment after
        // its view is gone.
        mMainActivity.setCallback(null);
        // The update callback runs only after a failed payment.
        if (!mStatus) {
            AppUtils.updata(mUpdatData);
        }

        super.onDestroyView();
        // The icon is recycled only after super.onDestroyView has torn the view down. The field is
        // then cleared, so it is never recycled twice.
        if ((mBitmap != null) && (!mBitmap.isRecycled())) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        // The back key removes this fragment through AppUtils, and returning true consumes the
        // event.
        AppUtils.popBackStackAndRemoveFragment(mMainActivity, this);
        return true;
    }
}
