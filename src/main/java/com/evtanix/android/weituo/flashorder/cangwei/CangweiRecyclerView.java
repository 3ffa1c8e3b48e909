package com.evtanix.android.weituo.flashorder.cangwei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CangweiItem;
import unnamed.CangweiManager;

/**
 * The quick order's positions in a row (CangweiManager's, "1/4" ...), then the entry that edits
 * them (status 3). Each item view carries its row and column (R.id.cangwei_row_tag, cangwei_col_tag),
 * whether it is a position to choose (its plain tag) and whether it is the chosen one
 * (R.id.cangwei_isselected_change). A tap goes to the listener: an edit entry's always, a
 * position's while choosing is on.
 */
public class CangweiRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CangweiItem item);
    }

    private final List<CangweiItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean canSelect;
    private int selectedRow = -1;
    private int selectedColumn = -1;

    public CangweiRecyclerView(Context context) {
        this(context, null);
    }

    public CangweiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new ItemAdapter());
        updateDataList();
    }

    public void setRecyclerViewIsCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The chosen position, shown chosen when its item is bound again (-1, -1: none). */
    public void updateSelectPosition(int row, int column) {
        selectedRow = row;
        selectedColumn = column;
    }

    /** Shows CangweiManager's positions again (after the position dialog). */
    public void updateDataList() {
        items.clear();
        items.addAll(CangweiManager.getInstance().getCangweiList());
        items.add(new CangweiItem(-1, -1, 3));
        getAdapter().notifyDataSetChanged();
    }

    private class ItemAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CangweiItem item = items.get(position);
            TextView view = (TextView) holder.itemView;
            boolean choosable = item.getStatus() == 1;
            boolean chosen = choosable && item.getRow() == selectedRow && item.getColumn() == selectedColumn;
            view.setText(choosable ? item.getRow() + "/" + item.getColumn() : "+");
            view.setTag(choosable);
            view.setTag(R.id.cangwei_row_tag, item.getRow());
            view.setTag(R.id.cangwei_col_tag, item.getColumn());
            view.setTag(R.id.cangwei_isselected_change, chosen);
            view.setBackgroundResource(chosen ? R.drawable.ht_shape_qiangdan_setting_select_price_button
                    : R.drawable.ht_shape_qiangdan_setting_normal_price_button);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && (item.getStatus() == 3 || canSelect)) {
                        listener.onItemClick(v, holder.getAdapterPosition(), item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
