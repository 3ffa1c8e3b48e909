package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ColumnModel;
import unnamed.TableModel;

/**
 * The header row of a dragable table. With sorting on, a click on a scrolling column sorts by it:
 * the first click descending (order 0), a click on the same column again ascending (1) and back;
 * the header marks the column and hands the sort to its handler (ColumnDragableTable.MSG_SORT:
 * arg1 the column's data id, arg2 the order, obj the column's index).
 */
public class DragableListViewItemExt extends DragableListViewItem implements View.OnClickListener {

    private boolean sortable = true;
    private Handler mHandler;
    private int[] ids;
    private String[] names;
    private int sortColumn = -1;
    private int sortOrder;

    public DragableListViewItemExt(Context context) {
        super(context);
    }

    public DragableListViewItemExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setMhandler(Handler handler) {
        this.mHandler = handler;
    }

    /** The model whose column ids the header's columns stand for. */
    public void setModel(TableModel model) {
        if (model != null) {
            ids = model.columnIds != null ? model.columnIds : model.ids;
        }
    }

    public void setModel(ColumnModel model) {
        if (model != null) {
            ids = model.dataIds;
        }
    }

    /** The data ids of the columns, when no model gives them. */
    public void setColumnIds(int[] ids) {
        this.ids = ids;
    }

    @Override
    public void setValues(String[] values, int[] colors) {
        names = values;
        super.setValues(values, colors);
        markSortColumn();
    }

    @Override
    public void setValue(ViewGroup row, int index, String value, int color) {
        super.setValue(row, index, value, color);
        if (row == dragLayout) {
            View cell = row.getChildAt(index);
            cell.setId(index);
            cell.setOnClickListener(this);
        }
    }

    /** The column sorted by (index among all columns), -1 for none. */
    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /** Shows the sort of column (index among all columns) without handing it on. */
    public void setSortState(int column, int order) {
        sortColumn = column;
        sortOrder = order;
        markSortColumn();
    }

    @Override
    public void onClick(View v) {
        if (!sortable) {
            return;
        }
        int column = v.getId() + fixedColumnCount;
        sortOrder = column == sortColumn && sortOrder == 0 ? 1 : 0;
        sortColumn = column;
        markSortColumn();
        if (mHandler != null) {
            int id = ids != null && column < ids.length ? ids[column] : -1;
            mHandler.sendMessage(mHandler.obtainMessage(ColumnDragableTable.MSG_SORT, id, sortOrder, column));
        }
    }

    private void markSortColumn() {
        if (names == null) {
            return;
        }
        for (int i = 0; i < dragLayout.getChildCount(); i++) {
            int column = i + fixedColumnCount;
            String name = column < names.length ? names[column] : "";
            String mark = column == sortColumn ? (sortOrder == 0 ? "↓" : "↑") : "";
            ((TextView) dragLayout.getChildAt(i)).setText(name + mark);
        }
    }

    /** Clears the header's cells. */
    public void resetData() {
        names = null;
        fixedLayout.removeAllViews();
        dragLayout.removeAllViews();
    }

    /** Shows the sort (descending) on scrolling column index, as the server sorted the rows. */
    public void resetData(int index) {
        setSortState(index + fixedColumnCount, 0);
    }

    /** Takes the sort marks off all columns. */
    public void resetAllHeadBackground() {
        sortColumn = -1;
        sortOrder = 0;
        markSortColumn();
    }
}
