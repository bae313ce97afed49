/*
 * Wraps a RefreshListView with a hint image and text that show an empty or a network-error
 * message. getListView wires the adapter, the list's status callbacks and tap-to-refresh, and it
 * must be called before the hints carry sensible content. The list's callbacks and adapter changes
 * drive showEmptyLayout, showErrorLayout and show, and currState records which hint content is
 * loaded. While startUsing is false, every show method returns early and the hints keep their
 * current visibility.
 */
package com.daltalia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.cynovio.adapter.DefaultAdapter;

/**
 * 为RefreshListView增加更便利的功能
 */

public class RefreshLayout extends RelativeLayout implements View.OnClickListener, OnRefreshStatusListener {

    private RefreshListView mListView;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * These two default bitmaps are static, so they are decoded once by the first instance and
     * shared by every later one.
     */
    private static Bitmap mEmptyBitmap;
    private static Bitmap mErrerBitmap;
    private static final String mErrerMsg = "你的网络不太顺畅哦";
    private Bitmap mEmptyImg;
    private String mEmptyMsg;
    private BaseAdapter mAdapter;
    private boolean startUsing = true;
    private enum Status {
        Empty, Errer, Hide
    }

    public boolean isStartUsing() {
        return startUsing;
    }

    /**
     * This records which content the hint views hold. Calling showEmptyLayout or showErrorLayout
     * again for the same status reloads nothing, and show(false) resets it to Hide so the next
     * call reloads.
     */
    private Status currState = Status.Hide;
    private Context mContext;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public final void initView() {
        View.inflate(mContext, R.layout.refresh_list_relative_layout, this);
        mTextView = findViewById(R.id.hint_text_iv);
        mImageView = findViewById(R.id.hint_image_iv);
        mListView = findViewById(R.id.refresh_listView_rlv);
        if (mEmptyBitmap == null)
            mEmptyBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_commodity);
        if (mErrerBitmap == null)
            mErrerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.network_error);
    }

    public RefreshListView getListView(BaseAdapter adapter, String emptyMsg, Bitmap emptyImg) {
        mAdapter = adapter;
        mEmptyMsg = emptyMsg;
        // A null emptyImg keeps the one given to setEmptyImg, if any.
        if (emptyImg != null) {
            mEmptyImg = emptyImg;
        }
        mListView.setStatusListener(this);
        mTextView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        // Each call registers one more observer, so calling getListView again on the same adapter
        // runs the check several times. Any data change shows the empty hint at count 0 and hides
        // both hints otherwise.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showEmptyLayout(mAdapter.getCount() < 1);
            }
        });
        mTextView.setText(mEmptyMsg);
        mListView.setAdapter(adapter);
        mImageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mEmptyImg != null ? mEmptyImg : mEmptyBitmap));
        return mListView;
    }

    /**
     * 显示空布局
     */
    public void showEmptyLayout(boolean isShow) {
        if (!startUsing)
            return;
        if (isShow && currState != Status.Empty) {
            currState = Status.Empty;
            mTextView.setText(mEmptyMsg);
            mImageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mEmptyImg != null ? mEmptyImg : mEmptyBitmap));
        }
        show(isShow);
    }

    /**
     * 显示错误布局
     */
    public void showErrorLayout(boolean isShow) {
        if (!startUsing)
            return;
        if (isShow && currState != Status.Errer) {
            currState = Status.Errer;
            mTextView.setText(mErrerMsg);
            mImageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mErrerBitmap));
        }
        show(isShow);
    }

    public final void hideHeaderView(String... result) {
        mListView.hideHeaderView(result);
    }

    public final void hideFooterView() {
        mListView.hideFooterView();
    }

    public final void pullDownRefresh() {
        mListView.pullDownRefresh();
    }

    public final void show(boolean isShow) {
        if (!startUsing) {
            return;
        }
        if (!isShow) {
            mTextView.setVisibility(GONE);
            mImageView.setVisibility(GONE);
            currState = Status.Hide;
        } else {
            mTextView.setVisibility(VISIBLE);
            mImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        show(false);
    }

    @Override
    public void onFinish() {
        // The hints become visible with whatever content was last loaded; currState is left as it
        // is.
        show(true);
    }

    @Override
    public void onEmpty() {
        showEmptyLayout(true);
    }

    @Override
    public void onErrer() {
        // Clearing and notifying may make the observer show the empty hint first, if the count
        // drops to 0. Because showErrorLayout runs after that, the error content replaces it.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (mAdapter instanceof DefaultAdapter) {
                DefaultAdapter adapter = (DefaultAdapter) mAdapter;
                adapter.getDatas().clear();
                adapter.notifyDataSetChanged();
            }
        }
        showErrorLayout(true);
    }

    @Override
    public void setStartUsing(boolean startUsing) {
        this.startUsing = startUsing;
    }

    @Override
    public void onClick(View v) {
        // Tapping the hint text or image starts a pull-down refresh.
        mListView.pullDownRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The layout never intercepts, so the list and hint views receive every touch.
        return false;
    }

    @Override
    public void setShowEmpty(boolean isShow) {
        show(isShow);
    }

    /**
     * A new message or image appears only when the empty content is next loaded, which happens
     * when currState is not already Empty.
     */
    public void setEmptyMsg(String msg) {
        mEmptyMsg = msg;
    }
    public void setEmptyImg(Bitmap bitmap) {
        mEmptyImg = bitmap;
    }
}
