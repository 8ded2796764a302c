package com.meltavex.meltavex2.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * RecyclerView adapter over a list of items of one type. A tap on a row reports its item to the
 * click listener; subclasses only create their holders and bind an item to a holder.
 */
public abstract class BYAbstractAdapter<T, VH extends BYAbstractAdapter.BasicViewHolder> extends RecyclerView.Adapter<VH> {

    public interface AdapterClickListener<T> {
        void onItemClicked(T item);
    }

    /** Holder whose views are bound by ButterKnife from its @BindView fields. */
    public static class BasicViewHolder extends RecyclerView.ViewHolder {
        public BasicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private final AdapterClickListener<T> mClickListener;
    private final List<T> mData = new ArrayList<>();

    public BYAbstractAdapter(AdapterClickListener<T> clickListener) {
        mClickListener = clickListener;
    }

    /** Replaces the shown items. */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected View inflate(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public abstract void onBindViewHolder(@NonNull VH holder, T item);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final T item = mData.get(position);
        onBindViewHolder(holder, item);
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
