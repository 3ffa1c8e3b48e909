/*
 * Shows stock-option records as a list with four header labels and nine value cells per row,
 * filled from table data that a middleware request returns. setDatas must run first: it chooses
 * the column ids, header titles and request id that requestTodayData, requestHistoryData, receive
 * and ResultRow all depend on. A request registers this view with InstanceManager, and receive
 * then gets either a table, which fillRows turns into ResultRow objects, or a notice, which may
 * raise an alert dialog. fillRows builds rows on the calling thread and posts the visibility
 * switch and adapter update through handler. ResultListAdapter.getView hands each row to
 * bindItemView, which writes the cells, colours them and shrinks text until it fits a width
 * derived from the screen.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.ArrayUtils;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.Logger;

public class StockOptionQueryStockList extends RelativeLayout implements ComponentPage, DataReceiver2 {
    /**
     * Value passed to setDatas to select wtColumnIds, wtTitles and request id 3603.
     */
    public static final int WTType = 0;
    /**
     * Parameter string for requestHistoryData; %1$s takes the start date and %2$s the end date, so
     * arguments A and B give ctrlvalue_0=A and ctrlvalue_1=B.
     */
    private static String historyQueryFormat = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s";
    /**
     * Nine ids in slot order: ResultRow stores 3951 in slot 0, 2109 in 1, 2127 in 2, 4064 in 3,
     * 2126 in 4, 2128 in 5, 4063 in 6, 2140 in 7 and 4061 in 8. bindItemView reads indexes 0 to 8,
     * so the array must keep at least nine entries in this order.
     */
    private static final int[] wtColumnIds = {3951, 2109, 2127, 4064, 2126, 2128, 4063, 2140, 4061};

    public StockOptionQueryStockList(Context context) {
        super(context);
    }

    public StockOptionQueryStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionQueryStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Value passed to setDatas to select cjColumnIds, cjTitles and request id 3604, which also
     * switches bindItemView to its trade-record layout.
     */
    public static final int CJType = 1;
    /**
     * Same slot order as wtColumnIds; only slots 2 (2129), 6 (4043), 7 (2142) and 8 (4076) use
     * different ids, each of which ResultRow maps to the same slot as its counterpart.
     */
    private static final int[] cjColumnIds = {3951, 2109, 2129, 4064, 2126, 2128, 4043, 2142, 4076};
    private LinearLayout titleBarLayout;
    private TextView nameView;
    private TextView priceView;
    private TextView amountView;
    private TextView timeView;
    private ListView stockListView;
    private TextView noDataView;
    private ResultListAdapter adapter;
    /**
     * Null until setDatas picks a set; receive ignores tables while it is null, and ResultRow
     * sizes its arrays from it.
     */
    private int[] columnIds;
    private String[] titles;
    /**
     * Four entries, one per header view; setDatas writes headers only when the array has exactly
     * four.
     */
    private static final String[] wtTitles = {"证券名称", "委托价", "委托/成交", "委托状态"};
    private static final String[] cjTitles = {"证券名称", "成交价", "成交量", "成交时间"};
    /**
     * Stays 0 until setDatas runs, and both request methods send it as is; bindItemView compares
     * it with 3604 to choose the layout.
     */
    private int requestId;
    /**
     * Set true at the end of every receive call, even when handling threw; after that, notices
     * other than 3000 no longer raise an alert.
     */
    private boolean dataReceived;

    public boolean isReceiveDataSuccess() {
        return this.dataReceived;
    }

    /**
     * Created with the view, so its posts run on the looper of the thread that built the view;
     * fillRows uses it for every view update.
     */
    private Handler handler = new Handler();
    private boolean dialogShown = false;
    /**
     * Filled in initViews; bindItemView derives the text-fit width from its widthPixels and skips
     * fitting limits while it is null.
     */
    private DisplayMetrics displayMetrics = null;

    @Override
    protected void onFinishInflate() {
        // Children are looked up here because initTheme and setDatas dereference the fields this
        // fills.
        this.initViews();
        super.onFinishInflate();
    }

    /**
     * Looks up the child views, attaches the adapter and reads the display metrics. The adapter is
     * created only when absent, so a repeated call keeps its rows; "window" is the window-service
     * name used to reach the default display.
     */
    private void initViews() {
        this.titleBarLayout = ((LinearLayout) this.findViewById(R.id.titlebar_layout));
        this.nameView = ((TextView) this.findViewById(R.id.qiquan));
        this.priceView = ((TextView) this.findViewById(R.id.price));
        this.amountView = ((TextView) this.findViewById(R.id.amount));
        this.timeView = ((TextView) this.findViewById(R.id.time));
        this.noDataView = ((TextView) this.findViewById(R.id.nodata_tv));
        this.stockListView = ((ListView) this.findViewById(R.id.stockcodelist));
        if (this.adapter == null) {
            this.adapter = new ResultListAdapter();
        }
        if (this.stockListView != null) {
            this.stockListView.setAdapter(this.adapter);
        }
        this.displayMetrics = new DisplayMetrics();
        ((WindowManager) this.getContext().getApplicationContext().getSystemService("window")).getDefaultDisplay().getMetrics(this.displayMetrics);
    }

    /**
     * Dereferences views found in initViews, so it must run after inflation has finished; a
     * missing titlebar or header view throws a NullPointerException here.
     */
    public void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.ggqq_jiaoyi_global_bg_color));
        int color = ThemeManager.getColor(this.getContext(), R.color.text_dark_color);
        this.titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.nameView.setTextColor(color);
        this.priceView.setTextColor(color);
        this.amountView.setTextColor(color);
        this.timeView.setTextColor(color);
        this.findViewById(R.id.line1).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
        this.findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
        this.findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
        this.stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(this.getContext(), R.color.list_divide_color)));
        this.stockListView.setDividerHeight(1);
        this.stockListView.setSelector(ThemeManager.getDrawableRes(this.getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * Any value other than CJType or WTType leaves the previous columns, titles and request id in
     * place. For example, setDatas(1) selects cjColumnIds, the four cjTitles headers and request
     * id 3604. Must run after inflation, since the header views are written directly.
     */
    public void setDatas(int dataType) {
        if (dataType == CJType) {
            this.columnIds = StockOptionQueryStockList.cjColumnIds;
            this.titles = StockOptionQueryStockList.cjTitles;
            this.requestId = 3604;
        } else if (dataType == WTType) {
            this.columnIds = StockOptionQueryStockList.wtColumnIds;
            this.titles = StockOptionQueryStockList.wtTitles;
            this.requestId = 3603;
        }
        if (this.titles != null && this.titles.length == 4) {
            this.nameView.setText(this.titles[0]);
            this.priceView.setText(this.titles[1]);
            this.amountView.setText(this.titles[2]);
            this.timeView.setText(this.titles[3]);
        }
    }

    /**
     * Registers this view on every call, so each request registers again; a full queue is logged
     * and -1 is returned in place of an id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceManager.register(this);
        } catch (QueueFullException e) {
            Logger.log(e);
        }
        return instanceId;
    }

    @Override
    public void receive(DataStruct data) {
        try {
            if (data instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) data;
                if (this.columnIds != null && this.columnIds.length > 0) {
                    this.fillRows(struct);
                }
            } else if (data instanceof NoticeMessage) {
                NoticeMessage notice = (NoticeMessage) data;
                String title = notice.getCaption();
                String content = notice.getContent();
                int noticeId = notice.getId();
                if (noticeId == 3000) {
                    title = this.getResources().getString(R.string.system_info);
                    content = this.getResources().getString(R.string.weituo_login_out);
                }
                if (noticeId == 3000) {
                    final String alertTitle = title;
                    final String alertContent = content;
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            StockOptionQueryStockList.this.showAlert(alertTitle, alertContent);
                        }
                    });
                } else if (!this.dialogShown && !this.dataReceived) {
                    final String alertTitle = title;
                    final String alertContent = content;
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            StockOptionQueryStockList.this.showAlert(alertTitle, alertContent);
                        }
                    });
                }
            }

        } catch (Exception e) {
            Logger.log(e);
        }
        // Placed after the try block, so the flag flips even when handling failed.
        this.dataReceived = true;
    }

    /**
     * Builds every row on the calling thread, then posts the visibility switch and, for a
     * non-empty table, the adapter update; the handler runs them in posting order. An empty table
     * only shows the no-data label, so the adapter keeps whatever rows it already had.
     */
    private void fillRows(StuffTableStruct data) {
        final ArrayList<ResultRow> rows = new ArrayList<>();
        int rowCount = data.getRowCount();
        if (rowCount == 0) {
            // The empty-data label replaces the list.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    StockOptionQueryStockList.this.stockListView.setVisibility(View.GONE);
                    StockOptionQueryStockList.this.noDataView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    StockOptionQueryStockList.this.stockListView.setVisibility(View.VISIBLE);
                    StockOptionQueryStockList.this.noDataView.setVisibility(View.GONE);
                }
            });
        }

        int row = 0;
        while (row < rowCount) {
            StockOptionQueryStockList.ResultRow resultRow = new StockOptionQueryStockList.ResultRow();
            int col = 0;
            while (col < this.columnIds.length) {
                // Both arrays are fetched again for each cell; they are indexed by row, so each
                // column returned must hold at least rowCount entries.
                String[] values = data.getData(this.columnIds[col]);
                int[] colors = data.getDataColor(this.columnIds[col]);
                String value = null;
                int color = -1;
                // A missing column leaves value null with colour -1, and a null entry becomes "";
                // ResultRow.getValue shows "--" for both.
                if (values != null && values.length > 0) {
                    value = values[row];
                    if (value == null) {
                        value = "";
                    }
                }

                if (colors != null && colors.length > 0) {
                    color = colors[row];
                }

                resultRow.putValue(this.columnIds[col], value, color);
                ++col;
            }

            // A new list is built on each call and captured by the posted runnable, so the adapter
            // never sees a list that is still being filled.
            rows.add(resultRow);
            ++row;
        }

        if (rowCount > 0) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // onRemove may have cleared the adapter before this runs, in which case the
                    // rows are dropped.
                    if (StockOptionQueryStockList.this.adapter != null) {
                        StockOptionQueryStockList.this.adapter.setRows(rows);
                        StockOptionQueryStockList.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Appends ":" to the title; the OK listener is empty, so pressing the button only closes the
     * dialog.
     */
    private void showAlert(String title, String message) {
        String okText = this.getResources().getString(R.string.label_ok_key);
        new AlertDialog.Builder(this.getContext()).setTitle(title + ":").setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void request() {
    }

    /**
     * Sends the dataType argument in the slot where requestHistoryData sends frameId, with an
     * empty parameter string; the request id comes from setDatas.
     */
    public void requestTodayData(int dataType) {
        MiddlewareProxy.request(this.requestId, dataType, this.getInstanceId(), "");
    }

    public void requestHistoryData(int frameId, String startDate, String endDate) {
        // The start and end dates fill the two control values of historyQueryFormat in that order.
        String params = String.format(StockOptionQueryStockList.historyQueryFormat, new Object[]{startDate, endDate});
        MiddlewareProxy.request(this.requestId, frameId, this.getInstanceId(), params);
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Unregisters first, then detaches and drops the adapter; fillRows runnables posted
        // afterwards find it null and skip the update.
        InstanceManager.unregister(this);
        this.adapter = null;
        if (this.stockListView != null) {
            this.stockListView.setAdapter(this.adapter);
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Width limit is screen width divided by 4.2; a 1080 px wide screen gives about 257.1 px, and
     * every cell is then shrunk until its text plus 5 px fits. With null displayMetrics the limit
     * is 0, so no fitting takes place. Only runs when columnIds is set and has at least one entry,
     * but it reads indexes 0 to 8.
     */
    private void bindItemView(View view, ResultRow row) {
        if (ArrayUtils.length(this.columnIds) > 0 && row != null) {
            float textSizeForView = 0;
            if (displayMetrics != null) {
                textSizeForView = displayMetrics.widthPixels * 1F / 4.2F;
            }
            TextView tv0 = view.findViewById(R.id.result0);
            this.setColoredText(tv0, row.getValue(this.columnIds[0]), row.getColor(this.columnIds[0]));
            TextView tv1 = view.findViewById(R.id.result1);
            String value1 = row.getValue(this.columnIds[1]);
            // Slot 1 is drawn -65536 (0xFFFF0000) by default and -16711936 (0xFF00FF00) when its
            // text contains "卖出"; the row's own colour for this slot is not used.
            int color = -65536;
            if ((value1 != null) && value1.contains("卖出")) {
                color = -16711936;
            }
            this.setColoredText(tv1, value1, HexinUtils.getTransformedColor(color, this.getContext()));
            TextView tv2 = view.findViewById(R.id.result2);
            String value2 = row.getValue(this.columnIds[2]);
            this.setColoredText(tv2, value2, row.getColor(this.columnIds[2]));
            TextView tv3 = view.findViewById(R.id.result3);
            String value3 = row.getValue(this.columnIds[3]);
            // result3 and result8 are reset to a fixed dimension on every bind, so the shrinking
            // below cannot accumulate on them.
            float textSize = this.getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.setColoredText(tv3, value3, row.getColor(this.columnIds[3]));
            TextView tv4 = view.findViewById(R.id.result4);
            String value4 = row.getValue(this.columnIds[4]);
            this.setColoredText(tv4, value4, row.getColor(this.columnIds[4]));
            TextView tv5 = view.findViewById(R.id.result5);
            this.setColoredText(tv5, row.getValue(this.columnIds[5]), row.getColor(this.columnIds[5]));
            TextView tv6 = view.findViewById(R.id.result6);
            String value6 = row.getValue(this.columnIds[6]);
            boolean hasValue = !TextUtils.isEmpty(value6);
            // getValue turns empty values into "--", so this hides result6 whenever slot 6 has no
            // data; otherwise the text is read as a yyyyMMdd date.
            if (!hasValue || (value6.equals("--"))) {
                tv6.setVisibility(View.INVISIBLE);
            } else {
                tv6.setVisibility(View.VISIBLE);
                value6 = this.formatDate(value6);
                this.setColoredText(tv6, value6, row.getColor(this.columnIds[6]));
            }
            TextView tv7 = view.findViewById(R.id.result7);
            String value7 = row.getValue(this.columnIds[7]);
            this.setColoredText(tv7, value7, row.getColor(this.columnIds[7]));
            TextView tv8 = view.findViewById(R.id.result8);
            String value8 = row.getValue(this.columnIds[8]);
            // result8 takes its colour from the theme instead of the row.
            color = ThemeManager.getColor(this.getContext(), R.color.ggqq_data_poup_content_textselect_color);
            textSize = this.getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium);
            tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.setColoredText(tv8, value8, color);
            // Trade records show the column 5 value in result4 and hide result3 and result5
            if (this.requestId == 3604) {
                TextView tv = view.findViewById(R.id.result4);
                this.setColoredText(tv, row.getValue(this.columnIds[5]), row.getColor(this.columnIds[5]));
                tv = view.findViewById(R.id.result3);
                tv.setVisibility(View.INVISIBLE);
                tv = view.findViewById(R.id.result5);
                tv.setVisibility(View.INVISIBLE);
            }
            // Layout sizes of result1, result2, result4, result6 and result7, kept on the row view so
            // a recycled row starts from them again.
            if (!(view.getTag() instanceof float[])) {
                view.setTag(new float[]{tv1.getTextSize(), tv2.getTextSize(), tv4.getTextSize(), tv6.getTextSize(), tv7.getTextSize()});
            }
            float[] baseSizes = (float[]) view.getTag();
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizes[0]);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizes[1]);
            tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizes[2]);
            tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizes[3]);
            tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizes[4]);
            // Each call starts from the size the view holds at this point and only ever lowers it.
            this.fitTextSize(tv1, value1, tv1.getTextSize(), textSizeForView);
            this.fitTextSize(tv2, value2, tv2.getTextSize(), textSizeForView);
            this.fitTextSize(tv3, value3, tv3.getTextSize(), textSizeForView);
            this.fitTextSize(tv4, value4, tv4.getTextSize(), textSizeForView);
            this.fitTextSize(tv6, value6, tv6.getTextSize(), textSizeForView);
            this.fitTextSize(tv7, value7, tv7.getTextSize(), textSizeForView);
            this.fitTextSize(tv8, value8, tv8.getTextSize(), textSizeForView);
        }

    }

    /**
     * Numeric strings are cut to their integer part: "1200.00" gives "1200", "12.9" gives "12" and
     * "-3.7" gives "-3", because the int cast truncates toward zero. Values beyond the int range
     * clamp to Integer.MAX_VALUE or MIN_VALUE, and non-numeric text comes back unchanged.
     */
    private String normalizeNumber(String number) {
        String value = number;
        try {
            if (HexinUtils.isNumerical(number)) {
                value = String.valueOf(((int) Double.parseDouble(number)));
            }
        } catch (NumberFormatException e) {
            Logger.log(e);
        }

        return value;
    }

    /**
     * Reparses yyyyMMdd text and writes it back as yyyy/MM/dd with the same formatter; text that
     * fails to parse is logged and returned unchanged.
     */
    private String formatDate(String date) {
        String formatedDate = date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date dateObj = format.parse(date);
            format.applyPattern("yyyy/MM/dd");
            formatedDate = format.format(dateObj);
        } catch (Exception e) {
            Logger.log(e);
        }

        return formatedDate;
    }

    /**
     * The colour always passes through HexinUtils.getTransformedColor, so callers hand in the
     * untransformed value; a null view is skipped.
     */
    private void setColoredText(TextView tv, String value, int color) {
        if (tv != null) {
            tv.setText(value);
            tv.setTextColor(HexinUtils.getTransformedColor(color, this.getContext()));
        }

    }

    // Shrinks the text size step by step until the text fits within the given width
    private void fitTextSize(TextView tv, String value, float textSize, float limittedSize) {
        // Each recursion sets the size 1 px lower and measures again, because measureTextWidth
        // reads the view's paint, which setTextSize has just updated. For example, text 270 px
        // wide at 40 px against a 257 px limit steps down to 39 px, 38 px and so on, until width
        // plus 5 falls below the limit.
        int padding = 5;
        if (this.measureTextWidth(tv, value) + padding >= limittedSize) {
            float adjustedSize = textSize - 1F;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize);
            this.fitTextSize(tv, value, adjustedSize, limittedSize);
        }

    }

    /**
     * Adds the view's left and right padding to the painted text width; a null view measures 0, so
     * fitTextSize stops at once unless the limit is 5 px or less.
     */
    private float measureTextWidth(TextView tv, String value) {
        float width = 0;
        if (tv != null) {
            width = tv.getPaint().measureText(value) + (tv.getPaddingLeft() + tv.getPaddingRight());
        }

        return width;
    }

    /**
     * Holds the list last set by fillRows; until then, getCount returns 0 and the other lookups
     * find no row.
     */
    class ResultListAdapter extends BaseAdapter {
        private List<StockOptionQueryStockList.ResultRow> rows;

        @Override
        public int getCount() {
            int count = 0;
            if (this.rows != null && this.rows.size() > 0) {
                count = this.rows.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            // Out-of-range positions return null instead of throwing.
            if (this.rows != null && this.rows.size() > 0 && this.rows.size() > position) {
                obj = this.rows.get(position);
            }

            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A recycled convertView is reused as is; bindItemView rewrites all of its cells and
            // text sizes.
            if (this.rows != null && this.rows.size() > 0 && this.rows.size() > position) {
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(StockOptionQueryStockList.this.getContext()).inflate(R.layout.view_weituo_stock_option_list_item, null);
                }

                StockOptionQueryStockList.ResultRow resultRow = this.rows.get(position);
                StockOptionQueryStockList.this.bindItemView(view, resultRow);
            }

            return view;
        }

        public void setRows(List<StockOptionQueryStockList.ResultRow> newRows) {
            this.rows = newRows;
        }
    }

    /**
     * Fixed-slot store for one table row: the arrays take their size from columnIds when
     * constructed, so setDatas must have run. putValue ignores unknown ids, getValue returns "--"
     * for empty text and trims slots 4 and 5 through normalizeNumber, and getColor gives -1 for
     * ids it does not know.
     */
    class ResultRow {
        private String[] values;
        private int[] colors;

        public ResultRow() {
            this.values = null;
            this.colors = null;
            this.values = new String[StockOptionQueryStockList.this.columnIds.length];
            this.colors = new int[StockOptionQueryStockList.this.columnIds.length];
        }

        public void putValue(int columnId, String text, int colors) {
            switch (columnId) {
                // 2124 shares slot 3 with 4064, but getValue and getColor read slot 3 only through
                // 4064.
                case 2124:
                case 4064: {
                    this.values[3] = text;
                    this.colors[3] = colors;
                    break;
                }
                case 2126: {
                    this.values[4] = text;
                    this.colors[4] = colors;
                    break;
                }
                case 2127:
                case 2129: {
                    this.values[2] = text;
                    this.colors[2] = colors;
                    break;
                }
                case 2128: {
                    this.values[5] = text;
                    this.colors[5] = colors;
                    break;
                }
                case 2140:
                case 2142: {
                    this.values[7] = text;
                    this.colors[7] = colors;
                    break;
                }
                case 2109: {
                    this.values[1] = text;
                    this.colors[1] = colors;
                    break;
                }
                case 4043:
                case 4063: {
                    this.values[6] = text;
                    this.colors[6] = colors;
                    break;
                }
                case 4061:
                case 4076: {
                    this.values[8] = text;
                    this.colors[8] = colors;
                    break;
                }
                case 3951: {
                    this.values[0] = text;
                    this.colors[0] = colors;
                    break;
                }
            }

        }

        public String getValue(int columnId) {
            String value = null;
            switch (columnId) {
                case 3951: {
                    value = this.values[0];
                    break;
                }
                case 2109: {
                    value = this.values[1];
                    break;
                }
                case 2127:
                case 2129: {
                    value = this.values[2];
                    break;
                }
                case 4064: {
                    value = this.values[3];
                    break;
                }
                case 2126: {
                    value = StockOptionQueryStockList.this.normalizeNumber(this.values[4]);
                    break;
                }
                case 2128: {
                    value = StockOptionQueryStockList.this.normalizeNumber(this.values[5]);
                    break;
                }
                case 4043:
                case 4063: {
                    value = this.values[6];
                    break;
                }
                case 2140:
                case 2142: {
                    value = this.values[7];
                    break;
                }
                case 4061:
                case 4076: {
                    value = this.values[8];
                    break;
                }
            }

            // Null and "" both come back as "--", which bindItemView treats as no value for
            // result6.
            return TextUtils.isEmpty(value) ? "--" : value;
        }

        /**
         * Returns a boxed value that is never null, since unknown ids fall back to -1; callers
         * unbox it when passing it to setColoredText.
         */
        public Integer getColor(int columnId) {
            Integer color = null;
            switch (columnId) {
                case 3951: {
                    color = this.colors[0];
                    break;
                }
                case 2109: {
                    color = this.colors[1];
                    break;
                }
                case 2127:
                case 2129: {
                    color = this.colors[2];
                    break;
                }
                case 4064: {
                    color = this.colors[3];
                    break;
                }
                case 2126: {
                    color = this.colors[4];
                    break;
                }
                case 2128: {
                    color = this.colors[5];
                    break;
                }
                case 4043:
                case 4063: {
                    color = this.colors[6];
                    break;
                }
                case 2140:
                case 2142: {
                    color = this.colors[7];
                    break;
                }
                case 4061:
                case 4076: {
                    color = this.colors[8];
                    break;
                }
            }

            if (color == null) {
                color = -1;
            }

            return color;
        }
    }

}
