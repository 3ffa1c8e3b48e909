package com.evtanix.android.component.listview;

import android.view.View;

public class ListItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
