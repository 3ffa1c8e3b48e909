package com.evtanix.android.component.listview;

public abstract class ListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ListItemViewHolder> {
}
