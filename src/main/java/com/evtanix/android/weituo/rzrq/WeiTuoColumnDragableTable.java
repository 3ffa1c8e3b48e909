package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColumnModel;
import unnamed.TableModel;

/**
 * The dragable table of the trading pages (holdings, orders, margin lists): a ColumnDragableTable
 * that keeps the stocks of its rows (stockInfoList) and tells a listener (ModelUpdateListener) of
 * each new model with the columns that show, so that a page keeps a header of its own in step
 * with the list.
 */
public class WeiTuoColumnDragableTable extends ColumnDragableTable {

    /** Told of each new model of the table, with its list and how far its columns stand. */
    public interface ModelUpdateListener {
        void onModelUpdate(ColumnModel model, ColumnDragableListView listView, int scrollX);
    }

    /** The stocks of the rows, in row order. */
    public List<EQBasicStockInfo> stockInfoList = new ArrayList<>();
    private ModelUpdateListener modelUpdateListener;

    public WeiTuoColumnDragableTable(Context context) {
        super(context);
    }

    public WeiTuoColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChiCangItemClickListener(ModelUpdateListener listener) {
        modelUpdateListener = listener;
    }

    public void removeChiCangItemClickListener() {
        modelUpdateListener = null;
    }

    /** Asks for the table's rows from another frame (a holdings kind) of the same page. */
    public void request(int frameId) {
        BaseDataCollect collect = getBaseDataCollect();
        if (collect != null) {
            MiddlewareProxy.request(frameId, collect.pageId, getInstanceId(), buildRequestText(collect));
        }
    }

    @Override
    public void setModel(TableModel newModel) {
        super.setModel(newModel);
        List<EQBasicStockInfo> stocks = new ArrayList<>();
        int rows = newModel != null ? newModel.getRowCount() : 0;
        for (int row = 0; row < rows; row++) {
            String name = first(newModel, row, 2103, 55);
            String code = first(newModel, row, 2102, 4);
            stocks.add(new EQBasicStockInfo(name, code, newModel.getValueById(row, 34338)));
        }
        stockInfoList = stocks;
        if (modelUpdateListener != null && newModel != null) {
            int[] ids = getShownColumnIds();
            String[][] values = new String[rows][ids.length];
            int[][] colors = new int[rows][ids.length];
            String[] names = new String[ids.length];
            for (int row = 0; row < rows; row++) {
                for (int c = 0; c < ids.length; c++) {
                    values[row][c] = newModel.getValueById(row, ids[c]);
                    colors[row][c] = newModel.getColor(row, ids[c]);
                }
            }
            for (int c = 0; c < ids.length; c++) {
                names[c] = newModel.getHeader(newModel.getColumnIndex(ids[c]));
            }
            ColumnDragableListView list = getListView();
            modelUpdateListener.onModelUpdate(new ColumnModel(ids, values, colors, names), list,
                    list != null ? list.getColumnScrollX() : 0);
        }
    }

    private static String first(TableModel table, int row, int... ids) {
        for (int id : ids) {
            String value = table.getValueById(row, id);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
