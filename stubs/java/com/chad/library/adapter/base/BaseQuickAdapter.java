/*
 * Replacement for BaseRecyclerViewAdapterHelper (BRVAH) 2.x (com.chad.library.adapter.base): a
 * RecyclerView adapter that inflates one item layout, binds rows through convert and dispatches
 * row and child clicks.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given list (the same list object, so changes to it show after notifyDataSetChanged),
 * one row per item, each inflated from the layout id and bound by {@link #convert}. It has no
 * header rows.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Called when a row is clicked, with the clicked row view and the item's position in the data.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Called when a row's child registered with {@link BaseViewHolder#addOnClickListener} is
     * clicked, with that child and the item's position in the data.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Context of the RecyclerView, set when the first row is created. */
    protected Context mContext;

    private final int layoutResId;
    private final List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** Binds one item to its row. */
    protected abstract void convert(@NonNull K helper, T item);

    /** Number of header rows before the data rows: this adapter has none. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        // This is always a plain BaseViewHolder, whereas BRVAH builds the K subclass by
        // reflection. An adapter typed with a subclass of BaseViewHolder gets a ClassCastException
        // once the holder reaches code typed with that subclass.
        final K holder = (K) new BaseViewHolder(itemView);
        holder.adapter = this;
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }
}
