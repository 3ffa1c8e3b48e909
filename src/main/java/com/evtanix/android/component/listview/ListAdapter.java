package com.evtanix.android.component.listview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ItemClickListener;

/**
 * A RecyclerView adapter of data rows and, after them, the footer views that the page adds.
 * The lists implement its steps under either of two names each: createItemView or
 * onCreateItemView (the row's view), createItemViewHolder or onCreateItemViewHolder (its
 * holder), getCount or getDataCount (the rows), onBindItemView or onBindViewHolder (a row),
 * onBindFooterView (a footer). A click on a row goes to the item click listener.
 */
public abstract class ListAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

    public static final int TYPE_ITEM = 0;
    /** The view type of the first footer; the next ones follow it. */
    public static final int TYPE_FOOTER = 1000;

    private final java.util.List<View> footerViews = new java.util.ArrayList<>();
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

    /** Adds a footer row after the data rows; kind is the page's own (it reads it from the view). */
    public void addFooterView(View footerView, int kind) {
        footerViews.add(footerView);
        notifyDataSetChanged();
    }

    public void clearFooterViews() {
        footerViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = getCount();
        return position < count ? TYPE_ITEM : TYPE_FOOTER + position - count;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        if (viewType >= TYPE_FOOTER) {
            View footer = footerViews.get(viewType - TYPE_FOOTER);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return createItemViewHolder(footer, viewType);
        }
        return createItemViewHolder(createItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        if (getItemViewType(position) >= TYPE_FOOTER) {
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
