package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.ColumnModel;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.StuffTableParser;
import unnamed.UiThreadHelper2;

/**
 * The market robot's table: the stocks by their rise (the stocks list, page 1208 of frame 2203,
 * sorted by 34818 down, as the market table asks for it), a row each with its name, price and rise.
 * The robot's limit-up analysis (HangqingZTAnalysis, whose stockTable it is, beside it in the same
 * parent) shows the same rows as cards in its place: it asks for the rows that it shows
 * (requestStockData), reads them from the model, and hands back to the table at the row that it
 * shows (showTable). A tap on a row opens its stock.
 */
public class HangqingMarketRobotTable extends ListView implements DataReceiver,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final int FRAME_ID = 2203;
    private static final int PAGE_ID = 1208;
    /** The rows' columns: name, code, market, price, rise, change, the stock's kind. */
    private static final int[] DATA_IDS = {55, 4, 34338, 10, 34818, 34387, 34393};
    private static final ColumnDragableTable.RequestConfig CONFIG = new ColumnDragableTable.RequestConfig(
            0, PAGE_ID, FRAME_ID, 0, DATA_IDS, null, "sortorder=0\nsortid=34818");
    /** The rows asked for first. */
    private static final int FIRST_ROWS = 20;

    private ColumnModel model;
    private final RowAdapter adapter = new RowAdapter();

    public HangqingMarketRobotTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnScrollListener(this);
    }

    public ColumnModel getModel() {
        return model;
    }

    /** Asks for the rows from list position start to end. */
    public void requestStockData(int start, int end) {
        int first = Math.max(start, 0);
        int count = Math.max(end - first + 1, 1);
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, InstanceManager.getInstanceId(this),
                "startrow=" + first + "\nrowcount=" + count + "\n" + CONFIG.sortParams);
    }

    /** Shows the table again in the analysis's place, at the row at position. */
    public void showTable(int position) {
        HangqingZTAnalysis analysis = findAnalysis();
        if (analysis != null) {
            analysis.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        setSelection(Math.max(position, 0));
    }

    private HangqingZTAnalysis findAnalysis() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof HangqingZTAnalysis && ((HangqingZTAnalysis) child).getStockTable() == this) {
                return (HangqingZTAnalysis) child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestStockData(0, FIRST_ROWS - 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        InstanceManager.unregister(this);
    }

    /** An answer: its rows become the model of the table and of the analysis. */
    @Override
    public void receive(DataStruct data) {
        final ColumnModel received = StuffTableParser.parse(data, CONFIG, null);
        if (received == null) {
            return;
        }
        UiThreadHelper2.post(new Runnable() {
            @Override
            public void run() {
                model = received;
                adapter.notifyDataSetChanged();
                HangqingZTAnalysis analysis = findAnalysis();
                if (analysis != null) {
                    analysis.refreshList();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model != null) {
            model.onItemClick(position, true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            requestStockData(getFirstVisiblePosition(), getLastVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** The whole list's rows where the answer tells its size; rows not held show "--". */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return model == null ? 0 : model.getTotalCount() > 0 ? model.getTotalCount() : model.getRowCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
            int index = position - model.getRowOffset();
            if (index >= 0 && index < model.getRowCount()) {
                row.setText(model.getValue(index, 55) + "  " + model.getValue(index, 10) + "  "
                        + model.getValue(index, 34818));
                row.setTextColor(HexinUtils.getTransformedColor(model.getColor(index, 34818), getContext()));
            } else {
                row.setText("--");
            }
            return row;
        }
    }
}
