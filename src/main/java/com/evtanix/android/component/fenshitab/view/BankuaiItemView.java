package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HQDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * A row of sector cells (a market page's sector group): each cell shows a sector's name, its change
 * and one more field of it (its leading stock). The row's tag holds the cells' holders.
 */
public class BankuaiItemView extends LinearLayout {

    private int columnPerRow = 1;

    public BankuaiItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BankuaiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setColumnPerRow(int columnPerRow) {
        this.columnPerRow = columnPerRow;
    }

    /**
     * Makes the row's cells and tags the row with their holders; singleLine puts each cell's texts side
     * by side instead of one under the other.
     */
    public void buildItemViewAndViewHolder(boolean singleLine) {
        removeAllViews();
        ViewHolder[] holders = newHolders(columnPerRow);
        for (int i = 0; i < columnPerRow; i++) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.hkus_bankuai_cell, this, false);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (singleLine) {
                ((LinearLayout) cell.findViewById(R.id.bankuai_texts)).setOrientation(HORIZONTAL);
            }
            holders[i] = newHolder(cell);
        }
        setTag(holders);
    }

    protected ViewHolder[] newHolders(int count) {
        return new ViewHolder[count];
    }

    protected ViewHolder newHolder(View cell) {
        return new ViewHolder(cell);
    }

    /** The texts of one cell. */
    public static class ViewHolder {

        private final TextView name;
        private final TextView change;
        private final TextView field;
        private int dataId = -1;

        public ViewHolder(View cell) {
            name = (TextView) cell.findViewById(R.id.bankuai_name);
            change = (TextView) cell.findViewById(R.id.bankuai_change);
            field = (TextView) cell.findViewById(R.id.bankuai_field);
        }

        /** The id of the field that the cell's third line shows. */
        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        /** Shows the model's row: 55 the name, 34818 the change in its colour, and the field. */
        public void bindData(HQDataModel model, int row, Context context) {
            name.setText(model.getValueById(row, 55));
            name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            change.setText(model.getValueById(row, 34818));
            change.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, 34818), context));
            field.setText(dataId >= 0 ? model.getValueById(row, dataId) : null);
        }

        /** Shows no sector. */
        protected void clear() {
            name.setText("--");
            change.setText("--");
            field.setText(null);
        }
    }
}
