/*
 * Shows a list of rows loaded by a table request. setDatas picks one of two request page ids from
 * the lock or unlock type, requestDatas sends it with text built from REQUEST_PARAM, and receive
 * handles the reply. A table reply is copied row by row into StockRow objects for three fixed
 * column ids, and the list or the no-data label is switched on the handler's thread. A notice
 * reply opens an alert dialog through the view's own post. StockAdapter holds the rows last
 * posted, and onItemClick reads them back from it; onRemove releases the instance id and detaches
 * the adapter.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.StockItem;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.Logger;

/**
 * List of underlying stocks for the selected list type. Tapping a row sends a StockItem built
 * from its name, code and available amount to every registered listener.
 */
public class StockOptionBDStockList extends RelativeLayout implements ComponentPage, DataReceiver2,
        AdapterView.OnItemClickListener {
    /**
     * 可备兑的标的列表
     */
    public static final int LockType = 0;

    /**
     * 空仓的备兑标的列表
     */
    public static final int UnLockType = 1;

    /**
     * 列表请求的页面ID
     */
    private int listType;

    /**
     * 标的名称
     */
    private TextView stockNameView;

    /**
     * 可用
     */
    private TextView availableView;

    private TextView noDataView;

    private ListView stockListView;

    private StockAdapter adapter;

    /**
     * Has a single %1$s slot, filled by getRequestText with a value chosen from listType.
     */
    public static final String REQUEST_PARAM = "ctrlcount=1\nctrlid_0=34319\nctrlvalue_0=%1$s";

    /**
     * Bound to the looper of the thread that constructs this view; loadData posts all view and
     * adapter changes through it.
     */
    private Handler handler = new Handler();

    /**
     * Created lazily on the first add, so null means no listener was ever added.
     */
    private List<OnStockSelectListener> selectListeners;

    /**
     * Order matters: onItemClick passes index 0 as the name, 1 as the code and 2 as the available
     * amount, and StockRow keeps each id in the matching slot.
     */
    private static final int[] columnIds = new int[] { 2103, 2102, 4086 };

    public StockOptionBDStockList(Context context) {
        super(context);

    }

    public StockOptionBDStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionBDStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children are already attached when this runs, so binding before calling super still
        // finds them.
        bindViews();
        super.onFinishInflate();
    }

    /**
     * 绑定数据和列表
     */
    private void bindViews() {
        stockNameView = (TextView) findViewById(R.id.stock_name);
        availableView = (TextView) findViewById(R.id.keyong);
        noDataView = (TextView) findViewById(R.id.nodata_tv);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // The adapter is created even when the list id is absent, but it is attached only if the
        // ListView exists.
        if (adapter == null) {
            adapter = new StockAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_global_bg_color));
        int headerColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        stockNameView.setTextColor(headerColor);
        availableView.setTextColor(headerColor);
        noDataView.setTextColor(headerColor);
        findViewById(R.id.line1).setBackgroundColor(divideColor);
        findViewById(R.id.line2).setBackgroundColor(divideColor);
        findViewById(R.id.line3).setBackgroundColor(divideColor);
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

    }

    /**
     * Any value other than the two public types leaves listType unchanged (0 if never set), and
     * getRequestText then returns an empty string.
     */
    public void setDatas(int listType) {
        if (listType == LockType) {
            this.listType = 3608;
        } else if (listType == UnLockType) {
            this.listType = 3609;
        }

    }

    /**
     * 请求的实例id
     * 
     * @return
     */
    private int getInstanceId() {
        // Returns -1 when the instance queue is full, after logging; requestDatas still sends the
        // request with that id.
        int instanceId = -1;
        try {
            instanceId = InstanceManager.createInstanceId(this);
        } catch (QueueFullException e) {
            Logger.printStackTrace(e);
        }
        return instanceId;
    }

    @Override
    public void receive(DataStruct data) {
        // Any other DataStruct type is ignored.
        if (data instanceof StuffTableStruct) {
            loadData((StuffTableStruct) data);
        } else if (data instanceof NoticeMessage) {
            NoticeMessage msg = (NoticeMessage) data;
            final String title = msg.getCaption();
            final String message = msg.getContent();
            final int code = msg.getId();
            // The notice fields are copied into finals first, and the dialog is built later on the
            // view's thread via post.
            post(new Runnable() {

                @Override
                public void run() {
                    showLoginDialog(code, title, message);
                }
            });
        }
    }

    private void loadData(StuffTableStruct stuffTableStruct) {
        final List<StockRow> rows = new ArrayList<StockRow>();
        int rowNum = stuffTableStruct.getRow();
        // These visibility changes are posted before the rows are parsed, so they run before the
        // adapter update posted below.
        if (rowNum == 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    stockListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            });

        }
        // Each column array is indexed by row. A missing or empty column leaves that cell's data
        // null with colour -1, while a null string inside a column becomes an empty string. For
        // example, a 2-row reply with no colours for 4086 stores colour -1 in slot 2 of both rows.
        for (int row = 0; row < rowNum; row++) {
            StockRow stockRow = new StockRow();
            for (int col = 0; col < columnIds.length; col++) {
                String[] datas = stuffTableStruct.getData(columnIds[col]);
                int[] colors = stuffTableStruct.getDataColor(columnIds[col]);
                String data = null;
                int color = -1;
                if (datas != null && datas.length > 0) {
                    data = datas[row];
                    if (data == null) {
                        data = "";
                    }
                }
                if (colors != null && colors.length > 0) {
                    color = colors[row];
                }
                stockRow.setValue(columnIds[col], data, color);
            }
            rows.add(stockRow);
        }
        // With zero rows the adapter keeps its previous items; only the list is hidden.
        if (rowNum > 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The null check covers onRemove running before this posted task does.
                    if (adapter != null) {
                        adapter.setItems(rows);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * 用户登陆
     * 
     * @param code
     * @param title
     * @param message
     */
    private void showLoginDialog(final int code, String title, String message) {
        // 显示对话框，按确定后，显示登陆界面
        if (code == 3000) {
            // Code 3000 replaces the caption and content with local strings and makes OK open the
            // option login page. For any other code, OK only closes the dialog.
            title = this.getResources().getString(R.string.system_info);
            message = this.getResources().getString(R.string.weituo_login_out);
        }
        String okString = this.getResources().getString(R.string.label_ok_key);
        // A colon is always appended to the title, including the local one for code 3000.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(message)
                .setPositiveButton(okString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (code == 3000) {
                            MiddlewareProxy.gotoQiQuanLoginPage();
                        }
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void request() {

    }

    public void requestDatas() {
        // listType must already be set by setDatas. The request carries that page id, the fixed
        // value 22073, the instance id (possibly -1) and the text from getRequestText.
        MiddlewareProxy.request(listType, 22073, getInstanceId(), getRequestText());
    }

    /**
     * 发送请求的报文
     * 
     * @return
     */
    private String getRequestText() {
        String text = "";
        // For example, after setDatas(LockType) listType is 3608 and the text ends in
        // ctrlvalue_0=ksd; after setDatas(UnLockType) it ends in ctrlvalue_0=kjs.
        if (listType == 3608) {
            text = String.format(REQUEST_PARAM, "ksd");
        } else if (listType == 3609) {
            text = String.format(REQUEST_PARAM, "kjs");
        }
        return text;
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
        // Releases the id obtained in getInstanceId. With adapter null, getModel returns null so
        // onItemClick ignores taps, and loadData's posted update skips the adapter.
        InstanceManager.releaseInstanceId(this);
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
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

    class StockAdapter extends BaseAdapter {
        private List<StockRow> items;

        private StockAdapter() {
        }

        @Override
        public int getCount() {
            // A null item list counts as zero rows.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null rather than throwing.
            return items != null && items.size() > 0 && items.size() > position ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            // A recycled row view is reused when given. Inflating with a null parent means the
            // item layout's root layout params are not applied.
            View view = oldView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_option_bd_stock_list_item, null);
            }
            StockRow stockRow = items.get(position);
            bindRow(view, stockRow);
            return view;
        }

        public void setItems(List<StockRow> items) {
            this.items = items;
        }

        public List<StockRow> getItems() {
            return items;
        }
    }

    /**
     * Holds one cell value and one colour for each entry of columnIds, in the same index order.
     */
    class StockRow {
        private String[] values = null;

        private int[] colors = null;

        public StockRow() {
            values = new String[columnIds.length];
            colors = new int[columnIds.length];
        }

        /**
         * 把数据加入到对象中
         * 
         * @param columnId
         * @param data
         * @param color
         */
        public void setValue(int columnId, String data, int color) {
            // Ids other than the three known columns are ignored.
            switch (columnId) {
                case 2103:
                    values[0] = data;
                    colors[0] = color;
                    break;
                case 2102:
                    values[1] = data;
                    colors[1] = color;
                    break;
                case 4086:
                    values[2] = data;
                    colors[2] = color;
                    break;

                default:
                    break;
            }
        }

        /**
         * 根据列ID获取对应行的值
         * 
         * @param columnId
         * @return
         */
        public String getValue(int columnId) {
            // Column 4086 is returned through normalizeNumber. A null value, or any unknown id,
            // comes back as an empty string.
            String ret = null;
            switch (columnId) {
                case 2103:
                    ret = values[0];
                    break;
                case 2102:
                    ret = values[1];
                    break;
                case 4086:
                    // 转化为int后的字符串值,去除小数点
                    ret = normalizeNumber(values[2]);
                    break;

                default:
                    break;
            }
            ret = ret == null ? "" : ret;
            return ret;
        }

        /**
         * 根据列ID获取对应行的颜色
         * 
         * @param columnId
         * @return
         */
        public Integer getColor(int columnId) {
            // The known ids always yield a value from the int array; only an unknown id reaches
            // the -1 fallback.
            Integer ret = null;
            switch (columnId) {
                case 2103:
                    ret = colors[0];
                    break;
                case 2102:
                    ret = colors[1];
                    break;
                case 4086:
                    ret = colors[2];
                    break;

                default:
                    break;
            }
            ret = ret == null ? -1 : ret;
            return ret;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from the adapter, so position indexes the list last posted. Every listener
        // receives the same StockItem instance, whose available amount is the normalised
        // whole-number string.
        List<StockRow> items = getModel();
        if (items != null && items.size() > 0 && position < items.size()) {
            StockRow row = items.get(position);
            String name = row.getValue(columnIds[0]);
            String code = row.getValue(columnIds[1]);
            String canUseAmount = row.getValue(columnIds[2]);
            StockItem futureStock = new StockItem(name, code);
            futureStock.canUseAmount = canUseAmount;
            if (selectListeners != null && selectListeners.size() > 0) {
                for (OnStockSelectListener selectListener : selectListeners) {
                    selectListener.notifySelectStock(futureStock);
                }
            }
        }
    }

    private List<StockRow> getModel() {
        return adapter == null ? null : adapter.getItems();
    }

    /**
     * 绑定数据
     * 
     * @param view
     */
    private void bindRow(View view, StockRow row) {
        if (row != null) {
            // Each raw colour, -1 when the reply had none, goes through getTransformedColor before
            // it is applied.
            int result0Color = HexinUtils.getTransformedColor(row.getColor(columnIds[0]).intValue(), getContext());
            TextView result0 = (TextView) view.findViewById(R.id.result0);
            setColoredText(result0, row.getValue(columnIds[0]), result0Color);
            TextView result1 = (TextView) view.findViewById(R.id.result1);
            int result1Color = HexinUtils.getTransformedColor(row.getColor(columnIds[1]).intValue(), getContext());
            setColoredText(result1, row.getValue(columnIds[1]), result1Color);
            TextView result2 = (TextView) view.findViewById(R.id.result2);
            int result2Color = HexinUtils.getTransformedColor(row.getColor(columnIds[2]).intValue(), getContext());
            setColoredText(result2, row.getValue(columnIds[2]), result2Color);
        }

    }

    /**
     * 着色
     * 
     * @param textView
     * @param text
     * @param color
     */
    private void setColoredText(TextView textView, String text, int color) {
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    public interface OnStockSelectListener {
        // 选择了股票
        void notifySelectStock(StockItem stock);

    }

    /**
     * Duplicates are not checked, so adding the same listener twice notifies it twice per tap.
     */
    public void addItemClickStockSelectListner(OnStockSelectListener selectListener) {
        if (selectListeners == null) {
            selectListeners = new ArrayList<OnStockSelectListener>();
        }
        selectListeners.add(selectListener);
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeItemClickStockSelectListner(OnStockSelectListener selectListener) {
        if (selectListeners != null) {
            selectListeners.remove(selectListener);
        }
    }

    /**
     * Text accepted by isNumerical is parsed and cast to int, which truncates toward zero: 1500.00
     * becomes 1500 and -2.7 becomes -2. Values beyond int range clamp to Integer.MAX_VALUE or
     * MIN_VALUE. Any other text is returned unchanged, and a parse failure is logged before the
     * original is returned.
     */
    private String normalizeNumber(String original) {
        String formatValue = original;
        try {
            if (HexinUtils.isNumerical(original)) {
                double value = Double.parseDouble(original);
                formatValue = String.valueOf((int) value);
            }

        } catch (NumberFormatException e) {
            Logger.printStackTrace(e);
        }
        return formatValue;
    }

}
