package com.daltalia.adapter.viewholder;

/**
 * RecyclerView 的 ViewHolder, 只被 IAdapterRecycleViewDelegate 引用(RecyclerView 未使用).
 */
public class RecycleViewHolder {
}
