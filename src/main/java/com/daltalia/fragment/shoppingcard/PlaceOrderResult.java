/*
 * Shows the outcome of submitting an order and routes the user on from it. initData reads the
 * status and message from the fragment's arguments and picks the texts and a success or failure
 * icon. onClick then sends the user to the SignFragment tab, back to the order confirmation page,
 * or home. It does this inside this activity's fragments, or, when RNtoAndroid.RNTOANDROID is set,
 * by setting HomeFragment's static tab flags and sending an ordered broadcast. While the view
 * exists the fragment is the activity's back-key callback, and on teardown after a failed order it
 * passes the stored OnBackUpdatData to AppUtils.updata.
 */
package com.daltalia.fragment.shoppingcard;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.daltalia.fragment.home.SignFragment;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.main.RNtoAndroid;
import com.daltalia.utils.AppUtils;
import com.daltalia.utils.FragmentUtil;
import com.cynovio.base.AllBaseFragmemtActivity;
import com.cynovio.base.BaseFragment;
import com.cynovio.interfaces.ActivityBackCallback;

/**
 * 提交订单 界面 的 下单结果界面 <br>
 * 包含 下单是否成功的结果 <br>
 * 如果下单成功 返回首页<br>
 * 如果下单失败 返回 下单界面<br>
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class PlaceOrderResult extends BaseFragment implements
        View.OnClickListener, ActivityBackCallback {
    //rn使用
    public static String NAME = "MyReactActivity";

    /**
     * Only set through getInstance; a fragment the system re-creates through the no-argument
     * constructor has it null.
     */
    private OnBackUpdatData mUpdatData;
    /** 提交订单成功 或者 失败 的 图标 */
    private ImageView mResultIconIv;
    /** 提交订单成功 或者 失败 的 显示 的 文字 */
    private TextView mStatusTv;
    /** 提交订单成功 或者 失败 的 消息 */
    private TextView mMsgTv;
    /** 点击下一步按钮 */
    private TextView mNextBtv;
    /** 系统返回键 */
    private AllBaseFragmemtActivity mMainActivity;
    /** title */
    private TitleView mTitleView;
    /** 提交订单是否成功 */
    private boolean mStatus;
    /** 提交订单的结果数据 */
    private String mMsg;
    /**
     * 防止内存溢出
     */
    private Bitmap mBitmap;

    /**
     * The constructor takes arguments, so the app's instances come from this factory. The status
     * and message are also kept in the fragment's arguments, for a fragment the system re-creates
     * without the callback.
     */
    public final static PlaceOrderResult getInstance(OnBackUpdatData mUpdatData,
                                                     boolean status, String msg) {
        return new PlaceOrderResult(mUpdatData, status, msg);
    }

    /**
     * Arguments are set here, so initData reads them the same way whether the instance came from
     * getInstance or from re-creation.
     */
    private PlaceOrderResult(OnBackUpdatData mUpdatData, boolean status, String msg) {
        this.mMsg = msg;
        this.mStatus = status;
        this.mUpdatData = mUpdatData;
        Bundle args = new Bundle();
        args.putBoolean("status", status);
        args.putString("msg", msg);
        setArguments(args);
    }

    /** For the system's re-creation (rotation, process restore). */
    public PlaceOrderResult() {
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.place_order_result_layout,
                null, false);
    }

    @Override
    public void initData(Bundle savedInstanceState, View... view) {
        // Read back from the arguments rather than from the fields, which the no-argument
        // constructor leaves at false and null.
        mStatus = getArguments().getBoolean("status");
        mMsg = getArguments().getString("msg");
        // The hosting activity must be an AllBaseFragmemtActivity, or this cast throws
        // ClassCastException; initListener and onDestroyView use it for the back callback.
        mMainActivity = (AllBaseFragmemtActivity) activity;
        mTitleView = findView(R.id.title_view);
        mResultIconIv = findView(R.id.porl_result_icon_iv);
        mStatusTv = findView(R.id.porl_status_tv);
        mMsgTv = findView(R.id.porl_msg_tv);
        mNextBtv = findView(R.id.porl_next_btv);
        // The title's left control is hidden; the user leaves through the two buttons or the back
        // key.
        mTitleView.setLeftVisibility(View.GONE);
        mTitleView.setTitleText("下单结果");
        if (mStatus) {
            mStatusTv.setText("下单成功");
            mMsgTv.setText("等待供应商处理订单");
            mNextBtv.setText("查看订单");
            // The decoded bitmap is kept in mBitmap so onDestroyView can reach it.
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.order_ok);
            mResultIconIv.setImageBitmap(mBitmap);
        } else {
            mStatusTv.setText("下单失败");
            // On failure the given message is shown as is, while success uses fixed texts.
            mMsgTv.setText(mMsg);
            mNextBtv.setText("返回购物车");
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.order_no);
            mResultIconIv.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void initListener(View... view) {
        findView(R.id.porl_home_btv).setOnClickListener(this);
        mNextBtv.setOnClickListener(this);
        // Registers this fragment with the activity for back-key handling; onDestroyView clears it
        // again.
        mMainActivity.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.porl_next_btv:
                if (mStatus) {
                    // Success with the React flag: the sign-tab flag is set and the cart flag
                    // cleared before the broadcast is sent, so both are in place before any
                    // receiver runs.
                    if (RNtoAndroid.RNTOANDROID) {
                        HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT = true;
                        HomeFragment.HOMEFRAGMENT_SHOPPING_CART = false;
                        Intent intent = new Intent();
                        intent.setAction("com.MyReactActivity");
                        intent.putExtra("name", NAME);
                        getActivity().sendOrderedBroadcast(intent, null);
                    } else {
                        FragmentUtil.printAllFragment(getActivity(), TAG);
                        // The back stack is cleared before replacing, so back from the new home
                        // screen does not return to the order pages; SignFragment's current item
                        // is set to 0 before HomeFragment is built with SIGN_FRAGMENT.
                        FragmentUtil.clearBackStack(getFragmentManager());
                        SignFragment.setCurrentItem(0);
                        FragmentUtil.replace(getActivity(), new HomeFragment(HomeFragment.SIGN_FRAGMENT));
                    }
                } else {
                    // Failure with the React flag mirrors success with the two flags swapped,
                    // asking for the cart tab instead.
                    if (RNtoAndroid.RNTOANDROID) {
                        HomeFragment.HOMEFRAGMENT_SHOPPING_CART = true;
                        HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT = false;
                        Intent intent = new Intent();
                        intent.setAction("com.MyReactActivity");
                        intent.putExtra("name", NAME);
                        getActivity().sendOrderedBroadcast(intent, null);
                    } else {
                        // 返回到结算页面
                        FragmentUtil.popBackToFragment(mMainActivity,
                                AffirmOrderOpen.class.getSimpleName());
                    }
                }
                break;
            case R.id.porl_home_btv:
                if (RNtoAndroid.RNTOANDROID) {
                    // The React pages close, back to the app's screen that opened them; neither tab
                    // is asked for.
                    HomeFragment.HOMEFRAGMENT_SHOPPING_CART = false;
                    HomeFragment.HOMEFRAGMENT_SIGN_FRAGMENT = false;
                    Intent intent = new Intent();
                    intent.setAction("com.MyReactActivity");
                    intent.putExtra("name", NAME);
                    getActivity().sendOrderedBroadcast(intent, null);
                } else {
                    // Same clear-then-replace as the success path, but HomeFragment opens on
                    // HOME_STOCK.
                    FragmentUtil.clearBackStack(getFragmentManager());
                    FragmentUtil.replace(getActivity(), new HomeFragment(HomeFragment.HOME_STOCK));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        System.out.println("PlaceOrderResult.onDestroyView()");
        // Unregistered first, so the activity no longer routes back presses to a fragment whose
        // view is going away.
        mMainActivity.setCallback(null);
        // 如果提交订单没有成功 就更新购物车
        if (!mStatus) {
            // Only a failed order triggers the update; the callback is null when the fragment was
            // re-created by the system.
            AppUtils.updata(mUpdatData);
        }
        super.onDestroyView();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.isRecycled();
            mBitmap = null;
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    /**
     * Back presses go to AppUtils.popBackStackAndRemoveFragment instead of the onClick routes, so
     * neither the React flags nor HomeFragment are touched.
     */
    @Override
    public boolean onKeyBackDown(int keyCode, KeyEvent event) {
        // 处理系统返回键
        AppUtils.popBackStackAndRemoveFragment(mMainActivity, this);
        return true;
    }

}
