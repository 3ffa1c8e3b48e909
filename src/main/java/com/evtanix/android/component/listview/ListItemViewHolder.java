package com.evtanix.android.component.listview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a ListAdapter's row. */
public class ListItemViewHolder extends RecyclerView.ViewHolder {

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
