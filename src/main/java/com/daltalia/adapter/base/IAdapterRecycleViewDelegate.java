/*
 * Contract that supplies a row layout id and binds a position into a RecycleViewHolder for a
 * BaseRecycleViewAdapter.
 */
package com.daltalia.adapter.base;

import com.daltalia.adapter.viewholder.RecycleViewHolder;

public interface IAdapterRecycleViewDelegate<T> {
    int getLayoutId();

    <RH extends RecycleViewHolder> void showViewData(RH viewHolder, BaseRecycleViewAdapter<T> adapter, int position);
}
