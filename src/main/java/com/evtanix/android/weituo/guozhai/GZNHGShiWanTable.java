/*
 * Shows a ColumnDragableTable of bond items with a custom row layout, set up for one of two
 * markets by the current page id. getBaseDataCollect picks the request text, header strings and
 * column id array: the Shanghai set on pages 2381 and 2640, the Shenzhen set otherwise. It passes
 * them, with the fixed ctrl, page, frame and type ids, to BaseDataCollect. getCustomItemView and
 * onItemClick then read row values through the chosen columnIds by position, so both depend on
 * getBaseDataCollect having run. A row click builds a StockInfo from the name, code and market id
 * and opens a page chosen by the current page id.
 */
package com.evtanix.android.weituo.guozhai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ComponentContainer;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.CbasReporter;
import unnamed.ViewFactory;
import unnamed.TableModel;

public class GZNHGShiWanTable extends ColumnDragableTable implements ComponentContainer, DataReceiver2 {
    /**
     * 上海
     */
    private final int[] shangHaiColumns = new int[] { 55, 10, 36015, 36016, 4, 34338 };
    /**
     * 深圳
     */
    private final int[] shenZhenColumns = new int[] { 55, 10, 36015, 36017, 4, 34338 };
    /**
     * Points at one of the two arrays above, and is null until getBaseDataCollect runs.
     */
    private int[] columnIds;

    /**
     * Assigned in refreshTheme, not in a constructor.
     */
    private TextView yieldTextView;

    public String[] table_Heads = null;

    // 获取到要向表格请求的内容
    public String mRequestText;
    /**
     * Fixed ids passed along with the column set into BaseDataCollect.
     */
    public int mCtrlId = 0;
    public int mFrameId = 4010;
    public int mPageId = 3102;
    public int mPageType = 8;

    public GZNHGShiWanTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GZNHGShiWanTable(Context context) {
        super(context);
    }

    /**
     * Pages 2381 and 2640 take the Shanghai set. Every other page, including 2382, takes the
     * Shenzhen set and also relabels the yield header. That branch writes to yieldTextView, which
     * only refreshTheme assigns, so refreshTheme must have run before getBaseDataCollect on those
     * pages.
     */
    private void configureTableForPage() {
        if (MiddlewareProxy.getCurrentPageId() == 2381
                || MiddlewareProxy.getCurrentPageId() == 2640) {
            mRequestText = "type=SHANGHAI_BOND";
            table_Heads = getResources().getStringArray(R.array.gzngh_trade_table_shiwan_head);
            columnIds = shangHaiColumns;
        } else {
            mRequestText = "type=SHENZHEN_BOND";
            table_Heads = getResources().getStringArray(R.array.gzngh_trade_table_yiqian_head);
            columnIds = shenZhenColumns;
            yieldTextView.setText(R.string.gznhg_yiqian_shouyi);
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        findViewById(R.id.line0).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        ((TextView) findViewById(R.id.pinzhong)).setTextColor(color);
        ((TextView) findViewById(R.id.nianhuayilv)).setTextColor(color);
        ((TextView) findViewById(R.id.rishouyi)).setTextColor(color);
        yieldTextView = (TextView) findViewById(R.id.shouyi);
        yieldTextView.setTextColor(color);
    }

    /**
     * Reconfigures on each call, so the column set follows whichever page is current at that
     * moment. Turning on the custom item view makes the table build its rows through
     * getCustomItemView.
     */
    @Override
    public com.evtanix.android.component.ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        configureTableForPage();
        setNeedCustomItemView(true);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, columnIds, table_Heads, mRequestText);
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    protected View getCustomItemView(int index, View convertView, ViewGroup parent, TableModel model, String[] table_Heads,
            int[] columnIndexs) {
        ListItemHolder itemHolder = null;
        // Holder reuse: a new row is inflated and its views cached in the tag only when
        // convertView is null. A recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.guozhai_list_item, parent, false);
            itemHolder = new ListItemHolder();
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.stockName);
            itemHolder.codeText = (TextView) convertView.findViewById(R.id.stockCode);
            itemHolder.annualYieldText = (DigitalTextView) convertView.findViewById(R.id.nianhuayilv);
            itemHolder.dailyYieldText = (DigitalTextView) convertView.findViewById(R.id.rishouyi);
            itemHolder.yieldText = (DigitalTextView) convertView.findViewById(R.id.shouyi);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ListItemHolder) convertView.getTag();
        }

        // The divider is null-checked, so a row layout without it is still filled.
        View divider = convertView.findViewById(R.id.guozhai_listitem_divider);
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        }
        // Each cell reads the chosen column set by position. For example, on page 2381 the yield
        // cell reads column 36016, and on other pages it reads 36017. Value colors go through
        // HexinUtils.getTransformedColor, while the code text uses a fixed theme color.
        itemHolder.nameText.setText(model.getValue(index, columnIds[0]));
        itemHolder.nameText.setTextColor(HexinUtils.getTransformedColor(model.getColor(index, columnIds[0]), getContext()));
        itemHolder.codeText.setText(model.getValue(index, columnIds[4]));
        itemHolder.codeText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
        itemHolder.annualYieldText.setText(model.getValue(index, columnIds[1]));
        itemHolder.annualYieldText
                .setTextColor(HexinUtils.getTransformedColor(model.getColor(index, columnIds[1]), getContext()));
        itemHolder.dailyYieldText.setText(model.getValue(index, columnIds[2]));
        itemHolder.dailyYieldText
                .setTextColor(HexinUtils.getTransformedColor(model.getColor(index, columnIds[2]), getContext()));
        itemHolder.yieldText.setText(model.getValue(index, columnIds[3]));
        itemHolder.yieldText.setTextColor(HexinUtils.getTransformedColor(model.getColor(index, columnIds[3]), getContext()));
        return convertView;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        // The refresh button reports the click, requests this table again, then calls
        // MiddlewareProxy.requestFlush(false).
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasReporter.sendClick("shuaxin", true);
                request();
                MiddlewareProxy.requestFlush(false);
            }
        });
        titleStruct.setActionView(refreshView);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public String getExtrRequestStr(boolean async) {
        return null;
    }

    /**
     * The container lifecycle callbacks do nothing in this table.
     */
    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    static class ListItemHolder {

        TextView nameText;

        TextView codeText;
        /**
         * 年化收益
         */
        DigitalTextView annualYieldText;

        DigitalTextView dailyYieldText;

        DigitalTextView yieldText;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        TableModel tableModel = getModel();
        // With no model loaded, nothing happens after the superclass handling.
        if (tableModel != null) {
            String name = tableModel.getValue(position, columnIds[0]);
            String code = tableModel.getValue(position, columnIds[4]);
            // Market id is read by its column id 34338 directly rather than through columnIds.
            // Both sets carry 34338 at position 5, so it is always among the columns requested.
            String marketId = tableModel.getValue(position, 34338);
            StockInfo stockInfo = new StockInfo(name, code, marketId);

            // The default target is 2626. On pages 2381 and 2382, the row list is first saved
            // through saveStockListStruct and the target becomes 2384. These are not the same page
            // ids as the 2381 and 2640 pair that picks the column set.
            int dstPageId = 2626;

            if (MiddlewareProxy.getCurrentPageId() == 2381
                    || MiddlewareProxy.getCurrentPageId() == 2382) {
                saveStockListStruct(position, tableModel);
                dstPageId = 2384;
            }

            // Reports the row as one-based, so the first row is sent as "1", together with the
            // target page and the stock code.
            CbasReporter.sendClick(String.valueOf(position + 1), dstPageId, null, true, stockInfo.stockCode);

            ActionRequest actionRequest = new ActionRequest(1, dstPageId);
            // The StockInfo travels to the target page as the action's RuntimeParam.
            actionRequest.setParam(new RuntimeParam(1, stockInfo));
            MiddlewareProxy.executorAction(actionRequest);
        }
    }

}
