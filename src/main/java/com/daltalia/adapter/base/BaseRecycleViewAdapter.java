package com.daltalia.adapter.base;

/**
 * RecyclerView 适配器的基类, 只被 {@link IAdapterRecycleViewDelegate} 引用(RecyclerView 未使用).
 */
public abstract class BaseRecycleViewAdapter<T> {
}
