package com.evtanix.android.component.listview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ItemClickListener;

/**
 * A RecyclerView adapter of data rows and, when the subclass binds one, a footer row after them.
 * The lists implement its steps under either of two names each: createItemView or
 * onCreateItemView (the row's view), createItemViewHolder or onCreateItemViewHolder (its
 * holder), getCount or getDataCount (the rows), onBindItemView or onBindViewHolder (a row),
 * onBindFooterView (the footer). A click on a row goes to the item click listener.
 */
public abstract class ListAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    private ItemClickListener itemClickListener;
    private ViewGroup parent;

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public View createItemView(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType);
    }

    public View onCreateItemView(ViewGroup parent, int viewType) {
        return null;
    }

    public ListItemViewHolder createItemViewHolder(View itemView, int viewType) {
        return onCreateItemViewHolder(itemView, viewType);
    }

    public ListItemViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return new ListItemViewHolder(itemView);
    }

    public int getCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return 0;
    }

    public void onBindItemView(ViewGroup parent, ListItemViewHolder holder, int position) {
        onBindViewHolder(parent, holder, position);
    }

    public void onBindViewHolder(ViewGroup parent, ListItemViewHolder holder, int position) {
    }

    public void onBindFooterView(ViewGroup parent, ListItemViewHolder holder, int position) {
    }

    /** Whether the list ends with a footer row: when the subclass binds one. */
    protected boolean hasFooter() {
        try {
            return getClass().getMethod("onBindFooterView", ViewGroup.class, ListItemViewHolder.class, int.class)
                    .getDeclaringClass() != ListAdapter.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return getCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return createItemViewHolder(createItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            onBindFooterView(parent, holder, position);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (itemClickListener != null && at != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(at);
            }
        });
        onBindItemView(parent, holder, position);
    }
}
