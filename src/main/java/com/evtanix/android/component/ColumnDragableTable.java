package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AppCore;
import unnamed.BaseMessage;
import unnamed.DataMessage;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.DialogHelper;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.QueryResult;
import unnamed.RuntimeDataManager2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;
import unnamed.StringList;
import unnamed.TableAdapter;
import unnamed.TableModel;
import unnamed.TitleLabelListStruct;

/**
 * The stock table whose columns scroll sideways under a fixed first column (the many list pages
 * extend it). A table says what it shows and asks for through getBaseDataCollect: the control,
 * page and frame ids of its request, its page type (or column count), the data ids of its columns
 * (the first one the fixed column), their headers and the request text. request() sends that
 * request under the table's instance id; the answer (a table struct) becomes the table's model,
 * whose rows the list shows (TableAdapter, getRowView). Without data ids the table shows the
 * answer's columns: the first of fixedDataIds that the answer holds stays fixed, the ids of
 * extraColumnIds, headerIds and idList are kept for the page but not shown. A click on a header
 * column sorts the rows by it (descending, then ascending), and the sort stays on new answers;
 * the sort is also saved for the page type (getSaveKey) and dataSetChanged() asks again.
 */
public class ColumnDragableTable extends LinearLayout implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, ColumnDragableListView.DragableTouchListener, DataReceiver {

    /** The header's message: a sort (arg1 the column's data id, arg2 the order, obj its index). */
    public static final int MSG_SORT = 0x5301;
    /** Sort orders, as the header and the sort texts give them. */
    public static final int SORT_DESC = 0;
    public static final int SORT_ASC = 1;
    private static final String SORT_PREFS = "_sp_hexin_table";

    protected TableModel model;
    /** The same model under the name some tables read it by. */
    protected TableModel tableModel;
    protected ColumnDragableListView listview;
    protected DragableListViewItemExt header;
    protected TableAdapter simpleListAdapter;
    /** The header's sorts go to handler (a page may set its own); mHandler and uiHandler are it too. */
    protected Handler handler;
    protected Handler mHandler;
    protected Handler uiHandler;
    protected LayoutInflater inflater;
    /** The texts of the status line: the rows shown, and while waiting. */
    protected String toast;
    protected String loading;
    /** True while the rows of a scroll are asked for. */
    protected boolean mBusy;
    protected int fontType;
    protected int mColumnWidth;
    protected int mColumnFixWidth;
    /** The row whose pop-up shows (-1: none), the pop-up and the stock of that row. */
    protected int selectedPosition = -1;
    protected LinearLayout popView;
    protected RuntimeDataManager2 selectedStock;
    protected final List<Object> cachedItems = new ArrayList<>();
    /** The ids whose value stands in the fixed column, the first that a row holds. */
    protected final List<Integer> fixedDataIds = new ArrayList<>(Arrays.asList(55, 2103));
    /** Ids kept in the model for the page but not shown. */
    protected final List<Integer> extraColumnIds = new ArrayList<>(Arrays.asList(4, 2102, 34338));
    protected final List<Integer> headerIds = new ArrayList<>();
    protected final List<Integer> idList = new ArrayList<>();
    /** The rows of a page that fills the table with a query result of its own (getListItemView). */
    protected QueryResult queryResult;

    private boolean headSortable = true;
    private boolean needCustomItemView;
    private int sortId = -1;
    private int sortOrder = SORT_DESC;
    private int[] shownIds = new int[0];
    private String[] shownHeaders = new String[0];
    private int savedFirstPosition = -1;
    private TextView emptyTip;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ColumnDragableTable(Context context) {
        super(context);
        handler = new TableHandler();
        mHandler = handler;
        uiHandler = handler;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    public ColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new TableHandler();
        mHandler = handler;
        uiHandler = handler;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /** Takes the header's sorts on the main thread. */
    private class TableHandler extends Handler {
        TableHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SORT) {
                onSort(msg.arg1, msg.arg2);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTable();
    }

    /** Finds (or, in a table made in code, makes) the header and the list, and joins them. */
    protected void initTable() {
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        if (header == null) {
            header = new DragableListViewItemExt(getContext());
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (listview == null) {
            listview = new ColumnDragableListView(getContext());
            addView(listview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        View footer = getFooterView();
        if (footer != null) {
            listview.addFooterView(footer);
        }
        simpleListAdapter = new TableAdapter(this);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header.setSortable(headSortable);
        header.setMhandler(handler);
        listview.setListHeader(header);
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        initExtraView();
        initTabBar();
    }

    /** What the table shows and asks for; null for a table that gives none. */
    public BaseDataCollect getBaseDataCollect() {
        return null;
    }

    public int getInstanceId() {
        return InstanceManager.getInstanceId(this);
    }

    /** Asks for the table's rows (getBaseDataCollect), with the page's extra request text. */
    public void request() {
        BaseDataCollect collect = getBaseDataCollect();
        if (collect != null) {
            sendRequest(false, buildRequestText(collect));
        }
    }

    /** The first request of a page. */
    public void defaultRequest() {
        request();
    }

    /** Sends the table's request with text. */
    protected void sendRequest(boolean isNeedFactor, String text) {
        BaseDataCollect collect = getBaseDataCollect();
        if (collect != null) {
            MiddlewareProxy.request(collect.frameId, collect.pageId, getInstanceId(), text);
        }
    }

    protected String buildRequestText(BaseDataCollect collect) {
        StringBuilder text = new StringBuilder();
        if (collect.requestText != null) {
            text.append(collect.requestText);
        }
        String extra = getExtrRequestStr(false);
        if (extra != null && !extra.isEmpty()) {
            text.append(text.length() > 0 ? "\n" : "").append(extra);
        }
        return text.toString();
    }

    /** Text that the page adds to the table's request; null for none. */
    public String getExtrRequestStr(boolean async) {
        return null;
    }

    /** Asks again after a change of sort (tables that sort on the server override it). */
    public void dataSetChanged() {
    }

    @Override
    public void receive(DataStruct data) {
        receive((BaseMessage) data);
    }

    @Override
    public void receive(BaseMessage message) {
        receive((Message2) message);
    }

    /** An answer of the table's request: a table struct becomes the table's model. */
    @Override
    public void receive(Message2 message) {
        if (message instanceof StuffTableStruct) {
            final TableModel received = toModel((StuffTableStruct) message);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setModel(received);
                }
            });
        }
    }

    /** The model of a table answer: its columns, rows, colours and where its rows start. */
    protected TableModel toModel(StuffTableStruct struct) {
        int[] ids = struct.getColumnIds();
        int rows = struct.getRowCount();
        String[][] values = new String[rows][ids.length];
        int[][] colors = new int[rows][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] column = struct.getData(ids[c]);
            int[] columnColors = struct.getDataColor(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column != null && r < column.length ? column[r] : null;
                colors[r][c] = columnColors != null && r < columnColors.length ? columnColors[r] : 0;
            }
        }
        TableModel table = new TableModel(this);
        table.columnIds = ids;
        table.values = values;
        table.colors = colors;
        table.rowCount = rows;
        table.totalCount = struct.getTotalCount();
        table.startRow = struct.getStartRow();
        table.startIndex = table.startRow;
        table.firstIndex = table.startRow;
        table.offset = table.startRow;
        table.count = rows;
        if (struct instanceof DataMessage) {
            table.columnNames = ((DataMessage) struct).getColumnNames();
        }
        return table;
    }

    /** Shows model: its columns, the current sort, its rows. */
    public void setModel(TableModel newModel) {
        model = newModel;
        tableModel = newModel;
        mBusy = false;
        chooseColumns(newModel);
        sortModel();
        if (header != null) {
            header.setColumnIds(shownIds);
            header.setValues(shownHeaders, headerColors());
            header.setSortState(indexOf(shownIds, sortId), sortOrder);
        }
        if (listview != null) {
            listview.setIsreflash(false);
        }
        if (simpleListAdapter != null) {
            simpleListAdapter.setData(newModel);
        }
        int rows = newModel != null ? newModel.getRowCount() : 0;
        updateEmptyView(rows == 0, String.valueOf(rows));
        if (rows == 0) {
            onDataEmpty();
        } else {
            onDataReceived();
            showTotalData();
        }
    }

    private void chooseColumns(TableModel table) {
        BaseDataCollect collect = getBaseDataCollect();
        if (collect != null && collect.dataIds != null) {
            shownIds = collect.dataIds;
            shownHeaders = collect.headers != null ? collect.headers : new String[shownIds.length];
            return;
        }
        int[] ids = table != null && table.columnIds != null ? table.columnIds : new int[0];
        List<Integer> shown = new ArrayList<>();
        for (int id : fixedDataIds) {
            if (indexOf(ids, id) >= 0) {
                shown.add(id);
                break;
            }
        }
        for (int id : ids) {
            if (!shown.contains(id) && !fixedDataIds.contains(id) && !extraColumnIds.contains(id)
                    && !headerIds.contains(id) && !idList.contains(id)) {
                shown.add(id);
            }
        }
        shownIds = new int[shown.size()];
        shownHeaders = new String[shown.size()];
        String[] names = table != null ? table.columnNames : null;
        for (int i = 0; i < shownIds.length; i++) {
            shownIds[i] = shown.get(i);
            int column = indexOf(ids, shownIds[i]);
            shownHeaders[i] = names != null && column >= 0 && column < names.length ? names[column]
                    : String.valueOf(shownIds[i]);
        }
    }

    private int[] headerColors() {
        int[] colors = new int[shownHeaders.length];
        Arrays.fill(colors, 0xff666666);
        return colors;
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The data ids of the columns that show, the fixed one first. */
    public int[] getShownColumnIds() {
        return shownIds;
    }

    /** A header's sort: rows by column id, then saved for the page type, then asked again. */
    protected void onSort(int columnId, int order) {
        sortId = columnId;
        sortOrder = order;
        sortModel();
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
        BaseDataCollect collect = getBaseDataCollect();
        int pageType = model != null ? model.getPageType() : collect != null ? collect.pageType : 0;
        SharedPrefs.save(getContext(), SORT_PREFS, getSaveKey(pageType), "sortorder=" + order + "\nsortid=" + columnId);
        dataSetChanged();
    }

    /** Puts the model's rows in the order of the current sort (numbers by value, others by text). */
    protected void sortModel() {
        if (model == null || sortId < 0 || model.getColumnIndex(sortId) < 0) {
            return;
        }
        final TableModel table = model;
        Integer[] order = new Integer[table.getRowCount()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        final boolean ascending = sortOrder == SORT_ASC;
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return compareCells(table.getValueById(a, sortId), table.getValueById(b, sortId), ascending);
            }
        });
        table.values = reorder(table.values, order);
        table.strValues = reorder(table.strValues, order);
        table.stringValues = reorder(table.stringValues, order);
        table.textData = reorder(table.textData, order);
        table.data = reorder(table.data, order);
        table.colors = reorder(table.colors, order);
        table.colorData = reorder(table.colorData, order);
        table.intValues = reorder(table.intValues, order);
        table.extraValues = reorder(table.extraValues, order);
    }

    /** Cells without a number ("--", empty) come last in either order. */
    static int compareCells(String a, String b, boolean ascending) {
        Double x = number(a);
        Double y = number(b);
        int result;
        if (x != null && y != null) {
            result = Double.compare(x, y);
        } else if (x != null || y != null) {
            return x != null ? -1 : 1;
        } else {
            result = String.valueOf(a).compareTo(String.valueOf(b));
        }
        return ascending ? result : -result;
    }

    private static Double number(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.replace(",", "").replace("%", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T reorder(T rows, Integer[] order) {
        if (rows == null || java.lang.reflect.Array.getLength(rows) != order.length) {
            return rows;
        }
        Object sorted = java.lang.reflect.Array.newInstance(rows.getClass().getComponentType(), order.length);
        for (int i = 0; i < order.length; i++) {
            java.lang.reflect.Array.set(sorted, i, java.lang.reflect.Array.get(rows, order[i]));
        }
        return (T) sorted;
    }

    /** The view of row position: the page's own (custom or list item view), else the columns. */
    public View getRowView(int position, View convertView, ViewGroup parent, TableModel rows) {
        if (needCustomItemView) {
            View custom = getCustomItemView(position, convertView, parent, rows, shownHeaders, shownIds);
            if (custom != null) {
                return custom;
            }
        }
        if (queryResult != null) {
            View item = getListItemView(position, convertView, parent, queryResult, shownHeaders, null);
            if (item != null) {
                return item;
            }
        }
        DragableListViewItem row = convertView instanceof DragableListViewItem ? (DragableListViewItem) convertView
                : new DragableListViewItem(getContext());
        row.setFontType(fontType);
        // A table whose page hands the adapter its own model (the landscape lists) shows the
        // model's columns, in their order.
        int[] ids = shownIds.length == 0 && rows != null && rows.getHeaderIds() != null ? rows.getHeaderIds() : shownIds;
        String[] values = new String[ids.length];
        int[] colors = new int[ids.length];
        int secondLineId = getFixSecondLineDataId();
        for (int i = 0; i < ids.length && rows != null; i++) {
            values[i] = rows.getValueById(position, ids[i]);
            int color = rows.getColor(position, ids[i]);
            colors[i] = color != 0 ? color : 0xff333333;
        }
        if (values.length > 0 && secondLineId > 0 && rows != null && rows.getValueById(position, secondLineId) != null
                && secondLineId != ids[0]) {
            values[0] = values[0] + "\n" + rows.getValueById(position, secondLineId);
        }
        row.setValues(values, colors);
        return row;
    }

    /** The row view that a page makes itself (setNeedCustomItemView(true)); null: the columns. */
    protected View getCustomItemView(int index, View convertView, ViewGroup parent, TableModel model,
            String[] tableHeads, int[] columnIds) {
        return null;
    }

    /** The row view of a query result that a page makes itself; null: the columns. */
    public View getListItemView(int index, View convertView, ViewGroup parent, QueryResult result,
            String[] showTitles, int[] colors) {
        return null;
    }

    /** Fills a row of a query result (pages with their own rows). */
    protected void setItemValues(DragableListViewItem listviewitem, int index, QueryResult result) {
    }

    public void setNeedCustomItemView(boolean need) {
        needCustomItemView = need;
    }

    /** The id whose value stands as a second line in the fixed column; -1 for none. */
    protected int getFixSecondLineDataId() {
        return -1;
    }

    /** A view that the list shows under its rows; null for none. */
    public View getFooterView() {
        return null;
    }

    protected boolean getItemClickAble() {
        return true;
    }

    protected String getNoDataTipStr() {
        return toast;
    }

    /** Shows the no-data tip when the table has no rows. */
    protected void updateEmptyView(boolean isempty, String recordsize) {
        if (emptyTip == null && isempty) {
            emptyTip = new TextView(getContext());
            emptyTip.setPadding(24, 24, 24, 24);
            addView(emptyTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (emptyTip != null) {
            emptyTip.setText(getNoDataTipStr());
            emptyTip.setVisibility(isempty ? View.VISIBLE : View.GONE);
        }
    }

    // Hooks of the pages: each does nothing here.
    protected void initExtraView() {
    }

    protected void initTabBar() {
    }

    protected void refreshTheme() {
    }

    protected void onDataReset() {
    }

    protected void onDataReceived() {
    }

    protected void onDataEmpty() {
    }

    protected void showTotalData() {
    }

    /** A click on row position (inside the rows loaded): the page's handling of the row's stock. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!getItemClickAble() || model == null) {
            return;
        }
        int row = position - Math.max(model.startRow, 0);
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }
        String name = firstValue(row, 55, 2103);
        String code = firstValue(row, 4, 2102);
        String market = model.getValueById(row, 34338);
        EQBasicStockInfo stock = new EQBasicStockInfo(name, code, market);
        performOnItemClickUserDefined(parent, view, position, id, stock);
        performOnItemClickUserDefined(parent, view, position, id, new RuntimeParam(1, stock));
        performOnItemClickPopView(parent, view, position, id, new RuntimeDataManager2(name, code, market));
    }

    private String firstValue(int row, int... ids) {
        for (int id : ids) {
            String value = model.getValueById(row, id);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
            EQBasicStockInfo stockInfo) {
    }

    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
            RuntimeParam param) {
    }

    public void performOnItemClickPopView(AdapterView<?> parent, View view, int position, long id,
            RuntimeDataManager2 runtimeDataManager2) {
    }

    /** Keeps the table's stocks for the stock page to page through, the clicked one first known. */
    protected void saveStockListStruct(int position, TableModel rows) {
        TitleLabelListStruct struct = new TitleLabelListStruct();
        StringList names = new StringList();
        StringList codes = new StringList();
        StringList markets = new StringList();
        for (int row = 0; row < rows.getRowCount(); row++) {
            String name = rows.getValueById(row, 55);
            String code = rows.getValueById(row, 4);
            names.add(name != null ? name : rows.getValueById(row, 2103));
            codes.add(code != null ? code : rows.getValueById(row, 2102));
            markets.add(rows.getValueById(row, 34338));
        }
        struct.setNames(names);
        struct.setCodes(codes);
        struct.setMarkets(markets);
        struct.setIndex(position);
        AppCore.saveTitleLabelList(struct, MiddlewareProxy.getCurrentPageId());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll();
        onListScrolled();
    }

    /** When the list stops, the pages check whether the rows that show are loaded. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            onListScrollStopped();
            onListScrollIdle();
            onScrollIdle();
            refreshOnScroll();
            requestOnScroll();
            checkScrollRequest();
            requestVisibleRows();
        }
    }

    // The scroll hooks under the names the pages give them.
    protected void onListScroll() {
    }

    protected void onListScrolled() {
    }

    protected void onListScrollStopped() {
    }

    protected void onListScrollIdle() {
    }

    protected void onScrollIdle() {
    }

    protected void refreshOnScroll() {
    }

    protected void requestOnScroll() {
    }

    protected void checkScrollRequest() {
    }

    /** Asks again when the rows that show lie outside the rows loaded. */
    protected void requestVisibleRows() {
        if (model == null || listview == null || mBusy) {
            return;
        }
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int start = Math.max(model.startRow, 0);
        if (first < start || last >= start + model.getRowCount() && last < model.totalCount) {
            mBusy = true;
            request();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    public ColumnDragableListView getListView() {
        return listview;
    }

    /** Scrolls the movable columns back to the first (the end of the scroll guide). */
    public void snapToTheFirstColumn() {
        if (listview != null) {
            listview.scrollToColumn(0);
        }
    }

    /** Scrolls the movable columns to the last (the scroll guide shows that more columns follow). */
    public void snapToTheLastColumn() {
        if (listview != null) {
            listview.scrollToColumn(Math.max(shownIds.length - 1, 0));
        }
    }

    public TableModel getModel() {
        return model;
    }

    public TableAdapter getSimpleListAdapter() {
        return simpleListAdapter;
    }

    public DragableListViewItemExt getHeader() {
        return header;
    }

    public boolean isHeadSortable() {
        return headSortable;
    }

    public void setHeaderSortAble(boolean sortable) {
        headSortable = sortable;
        if (header != null) {
            header.setSortable(sortable);
        }
    }

    public void setHeaderValues(String[] names) {
        shownHeaders = names;
        if (header != null) {
            header.setValues(names, headerColors());
        }
    }

    public void setHeaderValues(String[] names, int[] ids) {
        if (ids != null) {
            shownIds = ids;
            if (header != null) {
                header.setColumnIds(ids);
            }
        }
        setHeaderValues(names);
    }

    /** The value of id in row position of the list. */
    public String getValueById(int position, int id) {
        return model != null ? model.getValueById(position - Math.max(model.startRow, 0), id) : null;
    }

    // The key of a page type's saved sort text, and the texts.
    protected String getSaveKey(int pageType) {
        return "sort_" + pageType;
    }

    protected String getDefaultSortKey(int pageType) {
        return "default_sort_" + pageType;
    }

    protected String getStrConfigValue(String key) {
        return SharedPrefs.getString(getContext(), SORT_PREFS, key);
    }

    protected String getStrPropertyValues(String key) {
        return SharedPrefs.getString(getContext(), SORT_PREFS, key);
    }

    /** Keeps where the list stands, and takes it back (setListState) when the page shows again. */
    public void savePageState() {
        if (listview != null) {
            savedFirstPosition = listview.getFirstVisiblePosition();
        }
    }

    public void setListState() {
        if (listview != null && savedFirstPosition >= 0) {
            listview.setSelection(savedFirstPosition);
        }
    }

    protected void showTipsDialog(String title, String content) {
        DialogHelper.showAlert(getContext(), title, content);
    }

    public void onForeground() {
        refreshTheme();
        request();
    }

    public void onBackground() {
        savePageState();
    }

    public void onRemove() {
        InstanceManager.removeInstance(this);
    }

    /** A table's request and columns. */
    public static class BaseDataCollect {
        public final int ctrlId;
        public final int pageId;
        public final int frameId;
        public final int pageType;
        public final int[] dataIds;
        public final String[] headers;
        public final String requestText;

        public BaseDataCollect(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String requestText) {
            this.ctrlId = ctrlId;
            this.pageId = pageId;
            this.frameId = frameId;
            this.pageType = pageType;
            this.dataIds = dataIds;
            this.headers = headers;
            this.requestText = requestText;
        }

        public BaseDataCollect(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers) {
            this(ctrlId, pageId, frameId, pageType, dataIds, headers, null);
        }
    }

    /** A table's request and columns, when a page reads a table answer itself. */
    public static class TableConfig extends BaseDataCollect {
        public TableConfig(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String requestText) {
            super(ctrlId, pageId, frameId, pageType, dataIds, headers, requestText);
        }
    }

    /** A table's request and columns, whose request text is the sort parameters. */
    public static class RequestConfig extends BaseDataCollect {
        public final String sortParams;

        public RequestConfig(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String sortParams) {
            super(ctrlId, pageId, frameId, pageType, dataIds, headers, sortParams);
            this.sortParams = sortParams;
        }
    }
}
