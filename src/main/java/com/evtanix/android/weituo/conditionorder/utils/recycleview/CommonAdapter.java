package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, each row inflated from one layout and bound by convert
 * (bindItem, the name that the my-orders lists bind by). The list is the caller's own: changes to
 * it show after notifyDataSetChanged; updateData and clearData change it and show it. A row's
 * click and long click go to the item click listener.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context context;
    private final List<T> data;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    /** Hears a click and a long click on a row. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public void convert(CommonViewHolder holder, T item) {
        bindItem(holder, item);
    }

    public void bindItem(CommonViewHolder holder, T item) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows list in place of the rows (list may be the adapter's own list). */
    public void updateData(List<T> list) {
        if (list != data) {
            data.clear();
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null && holder.getAdapterPosition() >= 0) {
                onItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
