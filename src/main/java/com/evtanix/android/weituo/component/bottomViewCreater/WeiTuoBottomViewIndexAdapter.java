/*
 * A RecyclerView adapter listing the given strings, one row per entry, with the row at
 * selectedIndex shown bold in the selected color and the others in normal blue. Each row stores
 * its position as an Integer tag, so the single click listener passed in can tell which row was
 * tapped. Selection is fixed at construction, so changing it means building a new adapter.
 */
package com.evtanix.android.weituo.component.bottomViewCreater;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ResourceUtil;

public final class WeiTuoBottomViewIndexAdapter extends RecyclerView.Adapter<WeiTuoBottomViewIndexAdapter.ViewHolder> {

    /**
     * Holds the row's tv_order text view, looked up once when the row is inflated.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        private final Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            this.textView = itemView.findViewById(R.id.tv_order);
        }

        public final TextView getTextView() {
            return textView;
        }
    }

    private final String[] indexList;

    private final int selectedIndex;

    private final View.OnClickListener itemClickListener;

    private final Context context;

    /**
     * selectedIndex may lie outside the array, for example -1; then no row is highlighted.
     */
    public WeiTuoBottomViewIndexAdapter(Context context,
                                        String[] indexDataList,
                                        int selectedIndex,
                                        View.OnClickListener clickListener) {
        this.context = context;
        this.indexList = indexDataList;
        this.selectedIndex = selectedIndex;
        this.itemClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weituo_bottom_view_index_item, viewGroup, false);
        return new ViewHolder(view, this.context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Bound rows are limited to the array, whose length getItemCount reports; an out-of-range
        // position leaves the row unchanged.
        if (position < 0 || position >= this.indexList.length) {
            return;
        }
        TextView textView = viewHolder.getTextView();
        if (textView != null) {
            textView.setText(this.indexList[position]);
        }
        TextView textView2 = viewHolder.getTextView();
        if (textView2 != null) {
            // Both branches set color and typeface, because rows are recycled and a row that was
            // highlighted before must be reset.
            if (position == this.selectedIndex) {
                textView2.setTextColor(ResourceUtil.getColor(textView2.getContext(), R.color.slct_btn_color));
                textView2.setTypeface(null, Typeface.BOLD);
            } else {
                textView2.setTextColor(ResourceUtil.getColor(textView2.getContext(), R.color.new_blue));
                textView2.setTypeface(null, Typeface.NORMAL);
            }
        }
        View itemView = viewHolder.itemView;
        // Boxed position tag read back by itemClickListener to find the tapped entry.
        itemView.setTag(Integer.valueOf(position));
        viewHolder.itemView.setBackgroundResource(ResourceUtil.getDrawableRes(this.context, R.drawable.selector_dialog_list_item));
        viewHolder.itemView.setOnClickListener(this.itemClickListener);
    }

    @Override
    public int getItemCount() {
        return this.indexList.length;
    }
}
