/*
 * Base adapter that can put one header view before the data rows. Item positions are shifted by
 * one while a header is set, and subclasses only ever see data positions. A click on a data row is
 * passed to the listener with that data position and its item.
 */
package com.fendevel.story.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows a list of T under an optional header view; positions given to subclasses and to the click
 * listener are in the data, the header left out.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data rows use view type 0, so -1 cannot collide with them.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * This is the caller's own list, not a copy; the caller changes it and then notifies.
     */
    private final ArrayList<T> mData;
    private View mHeaderView;
    private OnItemClickListener<T> mListener;

    public BaseRecyclerAdapter(ArrayList<T> data) {
        mData = data;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Adding or removing the header shifts every row by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? new RecyclerView.ViewHolder(mHeaderView) {
        } : onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 3 becomes data position 2; without one, the positions
        // are equal.
        final int realPosition = mHeaderView == null ? position : position - 1;
        final T data = mData.get(realPosition);
        onBind(holder, realPosition, data);
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(realPosition, data);
            }
        });
    }

    /**
     * Counts the header too.
     */
    @Override
    public int getItemCount() {
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
