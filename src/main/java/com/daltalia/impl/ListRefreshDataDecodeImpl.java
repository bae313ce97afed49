/*
 * Implements the refresh listener with empty bodies, so a pull-down refresh or a load-more request
 * does nothing.
 */
package com.daltalia.impl;

import com.daltalia.interfaces.OnRefreshListener;

public class ListRefreshDataDecodeImpl implements OnRefreshListener {
    @Override
    public void onPullDownRefresh() {
    }

    @Override
    public void onLoadingMore(int page) {
    }
}
