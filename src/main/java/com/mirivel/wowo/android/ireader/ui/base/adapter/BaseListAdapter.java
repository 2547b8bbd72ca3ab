package com.mirivel.wowo.android.ireader.ui.base.adapter;
// SKELETON featb
public abstract class BaseListAdapter<T> extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {}
