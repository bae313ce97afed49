/*
 * Implements a ListView with a pull-down refresh header and a load-more footer; each is hidden by
 * a negative padding equal to its measured height. Touch events drive a three-state machine (pull,
 * release, refreshing). Padding changes are reported to an OnRefreshStatusListener, and scrolling
 * to the end triggers paging through OnRefreshListener. ValueAnimators expand and collapse the
 * header by writing its top padding on each frame, and the collapse returns the state to pull when
 * it ends. Callers end a refresh with hideHeaderView and end a page load with hideFooterView,
 * which clears the flag that blocks the next load.
 */
package com.daltalia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalia.distributors.R;
import com.daltalia.interfaces.OnRefreshListener;
import com.cynovio.internal.Internal;
import com.cynovio.utils.DateUtils;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final static int COLLAPSE_DURATION = 300;
	private final static int EXPAND_DURATION = 200;
	private Context context;
	private int downY;
	private View footerView;
	private int footerViewHeight;
	private View headView;
	private int headViewHeight;
	private boolean isLoadingMore;
	/**
	 * Starts in the pull state; only touch handling, pullDownRefresh and the end of the collapse
	 * animation change it.
	 */
	private RefreshStates currState = RefreshStates.downPullRefresh;
	/**
	 * Stays -1 until the first onScroll callback, so pulling is ignored until the list has
	 * reported its position.
	 */
	private int firstVisibleItem = -1;
	private int scrollState = 0; // 滚动状态
	/**
	 * Reset to 0 on each refresh and pre-incremented before each load-more call, so the first load
	 * asks for page 1.
	 */
	private int page = 0;
	private OnRefreshListener onRefreshListener;
	private boolean isEnabledHead = true;
	private boolean isEnabledFooter = true;
	private TextView headStateTv;
	private TextView headTimeTv;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	private OnRefreshStatusListener mOnRefreshStatusListener;

	public void setStatusListener(OnRefreshStatusListener illistener) {
		this.mOnRefreshStatusListener = illistener;
	}

	/**
	 * Requires a status listener to be set beforehand; true turns on both the empty display and
	 * the listener's active state, false turns both off.
	 */
	public final void setStartUsing(boolean isStartUsing) {
		if (!isStartUsing) {
			mOnRefreshStatusListener.setShowEmpty(false);
			mOnRefreshStatusListener.setStartUsing(false);
		} else {

			mOnRefreshStatusListener.setShowEmpty(true);
			mOnRefreshStatusListener.setStartUsing(true);
		}
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	/**
	 * 拿到headView的高度
	 */
	private void initHeader() {
		headView = View.inflate(context, R.layout.refresh_listview_header_layout, null);
		headStateTv = headView.findViewById(R.id.header_current_state_tv);
		headTimeTv = headView.findViewById(R.id.header_refresh_time_tv);
		headTimeTv.setText("最后刷新时间 " + DateUtils.getData());

		// 获取view对应的高度
		headView.measure(0, 0);
		headViewHeight = headView.getMeasuredHeight();
		// Runs inside the constructor, before any status listener can be set, so here it only
		// hides the header.
		setHeaderPadding(-headViewHeight);
		addHeaderView(headView);
	}

	/**
	 * 拿到footerView 的高度
	 */
	private void initFooter() {
		footerView = View.inflate(context, R.layout.refresh_listview_footer_layout, null);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		// The footer uses the same hidden-by-padding scheme; onScrollStateChanged and loadingMore
		// reveal it with zero padding.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 根据当前的状态触摸refreshing的高度
		// 当某一个项正在拖动的时候 就要将下拉刷新给屏蔽掉 event ＝ move isEnabledHead = false
		if (!isEnabledHead) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Baseline for the drag distance; every MOVE measures from here, not from the previous
			// MOVE.
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) event.getY();
			int diff = moveY - downY;
			// 保证 偏移刷新出现在listView的头部即第一个条目可见当下拉刷新可用
			if (firstVisibleItem == 0 && diff > 0) {
				// Example with a 120 px header: a 50 px drag gives -70 (partly shown), and a 150
				// px drag gives 30, which crosses 0 and arms release.
				int paddingTop = -headViewHeight + diff;
				if (paddingTop > 0 && currState == RefreshStates.downPullRefresh) {
					currState = RefreshStates.releaseRefresh;
				} else if (paddingTop < 0 && currState != RefreshStates.downPullRefresh) {
					currState = RefreshStates.downPullRefresh;
				}
				refreshHeadViewState(currState);
				setHeaderPadding(paddingTop);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Released before the header was fully shown, so it snaps back to hidden without
			// refreshing.
			if (currState == RefreshStates.downPullRefresh) {
				setHeaderPadding(-headViewHeight);
			} else if (currState == RefreshStates.releaseRefresh) {
				// currState is set to refreshing before pullDownRefresh, so that method returns at
				// its refreshing guard and does not start a second expand or a second
				// onPullDownRefresh call. A release while a refresh runs starts none; with no
				// network pullDownRefresh cancels the refresh, and onPullDownRefresh is not called.
				currState = RefreshStates.refreshing;
				setHeaderRefreshing(headView.getPaddingTop());
				pullDownRefresh();
				refreshHeadViewState(currState);
				if (onRefreshListener != null && Internal.isNetworkConnected(context, null)) {
					page = 0;
					onRefreshListener.onPullDownRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 从当前位置将headView动画展开到顶部
	 * 
	 * @param currY
	 */
	private void setHeaderRefreshing(final int currY) {
		// Writes the padding directly rather than through setHeaderPadding, so no status callbacks
		// fire during this expansion.
		ValueAnimator animator = ValueAnimator.ofInt(currY, 0);
		animator.setTarget(headView);
		animator.setDuration(EXPAND_DURATION);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				headView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
			}
		});

	}

	/**
	 * 刷新下拉刷新控件的状态
	 */
	private void refreshHeadViewState(RefreshStates state) {
		switch (state) {
		case releaseRefresh:
			headStateTv.setText("释放刷新");
			break;
		case downPullRefresh:
			headStateTv.setText("下拉刷新");
			// The pull state is the only one that also notifies the status listener, so every
			// downward MOVE at the top in that state triggers onRefresh.
			if (mOnRefreshStatusListener != null) {
				mOnRefreshStatusListener.onRefresh();
			}
			break;
		case refreshing:
			headStateTv.setText("正在刷新中...");
			break;
		}

	}

	/**
	 * 状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

		// 加载更多
		if (isEnabledFooter && getLastVisiblePosition() == getCount() - 1 && !isLoadingMore && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
			this.isLoadingMore = true;
			// 页面显露footer 控件
			footerView.setPadding(0, 0, 0, 0);
			// Scrolls so the revealed footer is on screen.
			setSelection(getCount() - 1);
			if (onRefreshListener != null) {
				onRefreshListener.onLoadingMore(++page);
			}

		}

	}

	/**
	 * @param view
	 * @param firstVisibleItem
	 *            : 当前能看到的第一个itn的position
	 * @param visibleItemCount
	 *            当前一个ui页面能看见一个条目的总数
	 * @param totalItemCount
	 *            : listview 的getCount()
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 隐藏headView 控件
	 */
	public void hideHeaderView(String... text) {
		// 如果当前刷新控件可已使用
		if (text != null && mOnRefreshStatusListener != null && isEnabledHead) {
			// 没有传入内容 或者 内容为空 就走默认方法
			if (text.length == 0 || text.length > 0 && TextUtils.isEmpty(text[0])) {
				mOnRefreshStatusListener.onErrer();
			}
		}
		// The collapse always starts from a padding of 0 (fully shown), whatever the current
		// padding is.
		ValueAnimator animator = ValueAnimator.ofInt(0, -headViewHeight);
		animator.setTarget(headView);
		animator.setDuration(COLLAPSE_DURATION);
		animator.start();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only at the end is the state returned to pull and the padding routed through
				// setHeaderPadding, which reports onFinish when the list holds no data rows.
				headTimeTv.setText(DateUtils.getData());
				currState = RefreshStates.downPullRefresh;
				setHeaderPadding(-headViewHeight);
			}

		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				headView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
			}
		});

	}

	/**
	 * 设置headView 的顶部偏移, 并通知刷新状态监听
	 */
	final public void setHeaderPadding(int paddingTop) {
		headView.setPadding(0, paddingTop, 0, 0);
		if (mOnRefreshStatusListener != null) {
			// Example with a 120 px header: refreshing at -120 reports onFinish; pulling at -70
			// reports onRefresh; pulling at exactly -120 reports onFinish only when the adapter
			// count is 2, which with one header and one footer means no data rows.
			if (currState == RefreshStates.refreshing && paddingTop <= -headViewHeight) {
				// 正在刷新的时候 赶走转过去即关闭headView的时候
				mOnRefreshStatusListener.onFinish();
			} else if (currState == RefreshStates.downPullRefresh && paddingTop <= 0 && paddingTop != -headViewHeight) {
				// 当前状态是下拉刷新同事当前的偏移量不能能超过－headViewhight
				mOnRefreshStatusListener.onRefresh();
			} else if (currState == RefreshStates.downPullRefresh && paddingTop == -headViewHeight && getAdapter().getCount() == 2) {
				// 真是完成的时刻
				mOnRefreshStatusListener.onFinish();
			}
		}

	}

	public void pullDownRefresh() {
		// Offline, the header is collapsed instead of expanded, and the status listener gets an
		// error callback.
		if (!Internal.isNetworkConnected(context, null)) {
			// 在状态为错误的时候
			if (mOnRefreshStatusListener != null && isEnabledHead) {
				mOnRefreshStatusListener.onErrer();
			}
			hideHeaderView();
			return;
		} else if (currState == RefreshStates.refreshing) {
			return;
		}
		currState = RefreshStates.refreshing;
		// Expands from fully hidden, for refreshes started in code rather than by a drag.
		ValueAnimator animator = ValueAnimator.ofInt(-headViewHeight, 0);
		animator.setTarget(headView);
		animator.setDuration(EXPAND_DURATION);
		animator.start();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				headTimeTv.setText(DateUtils.getData());
				// With the state refreshing and a padding of 0, setHeaderPadding reports nothing
				// to the status listener.
				setHeaderPadding(0);
				if (onRefreshListener != null) {
					onRefreshListener.onPullDownRefresh();
					page = 0;
				} else {
					// Without a refresh listener there is nothing to wait for, so the header
					// collapses straight away.
					hideHeaderView();
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				headView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
			}
		});
	}

	private enum RefreshStates {
		downPullRefresh, refreshing, releaseRefresh
	}

	/**
	 * 影藏尾巴的方法呢
	 */
	public void hideFooterView() {
		// Callers must call this after each page loads; until then isLoadingMore stays true and no
		// further load-more fires.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;
	}

	/**
	 * 显示加载更多的任务
	 */
	public void loadingMore() {
		if (isLoadingMore) {
			return;
		}
		// Unlike the scroll trigger, this path checks the network and passes the network_error
		// string; offline it only hides the footer and leaves the page unchanged.
		if (!Internal.isNetworkConnected(context, context.getString(R.string.network_error))) {
			hideFooterView();
		} else {
			footerView.setPadding(0, 0, 0, 0);
			isLoadingMore = true;
			if (onRefreshListener != null) {
				onRefreshListener.onLoadingMore(++page);
			}
		}
	}

	public static class SimpleRefreshListener implements OnRefreshListener {
		public void onPullDownRefresh() {
		}

		public void onLoadingMore(int page) {
		}
	}

	public void setEnabledFooter(boolean isEnabledFooter) {
		// Hides the footer and clears the loading flag before the flag changes, so disabling never
		// leaves a visible footer.
		hideFooterView();
		this.isEnabledFooter = isEnabledFooter;
	}

	public boolean isEnabledFooter() {
		return isEnabledFooter;
	}

	public void setEnabledHead(boolean isEnabledHead) {
		// TextUtils.isEmpty treats " " as non-empty, so this collapse reports no error.
		hideHeaderView(" "); // 关闭刷新控件 如果不传参数 头控件不可以用的时候就会一点东西
								// 除了开头的标题 什么都看不到了
		this.isEnabledHead = isEnabledHead;
	}

	public boolean isEnabledHead() {
		return isEnabledHead;
	}

	public int getScrollState() {
		return scrollState;
	}

	public final boolean isLoadingMore() {
		return isLoadingMore;
	}
}
