package com.daltalia.view;

/**
 * 下拉刷新状态监听的接口
 */
interface OnRefreshStatusListener {
    /**
     * 当下拉时的回调
     */
    void onRefresh();

    /**
     * 加载结束时的回调
     */
    void onFinish();

    /**
     * 数据为空的回调
     */
    void onEmpty();

    /**
     * 错误的时候的回调
     */
    void onErrer();

    /**
     * 设置是否可以正常使用
     * @param istarUsing 是否正常使用
     */
    void setStartUsing(boolean istarUsing);

    /**
     * Shows or hides the hint area without changing its content.
     */
    void setShowEmpty(boolean isShow);
}
