/*
 * Shows the quote rows for one stock and side, and sends a tapped row either to a registered
 * listener or to another page. request() sends the query at once when the stock's market type is
 * known; otherwise the stock info is loaded first, and the handler copies the market type before
 * sending. Replies reach receive(), are parsed column by column into PricingItem rows, and replace
 * the list on the UI thread. onRemove releases the instance id and drops the handler and loader.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.CbasReporter;
import unnamed.DataReceiver2;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.PageAction;
import unnamed.PricingItem;
import unnamed.StockInfo;
import unnamed.TradeDataLoader;

public class PricingHQComponent extends LinearLayout implements DataReceiver2,AdapterView.OnItemClickListener {
    private boolean buyState;//买入/卖出状态
    /**
     * Column ids read from the reply table; positions are fixed, as parseReceiveData fills option,
     * price, number, yuedingHao, xiweiHao, stockName, stockCode and tradeFlag from indexes 0 to 7
     * in that order.
     */
    private static final int[] columnIds = new int[]{
            2109,
            2127,
            2126,
            3813,
            3812,
		 2103,
		 2102,
		 2110,
    };
    private StockInfo stockInfo;
    private ListView listView;
    /**
     * Function id sent with each query; initViews replaces this default with the current page id
     * when one is available.
     */
    private int pricingFunctionId = 2661;
    private PricingAdapter adapter;
    private List<PricingItem> items = new ArrayList<>();
    private PricingItemClickListener clickListener;
    private TradeDataLoader stockRequester = null;
    /**
     * Bound to the main looper and handed to the loader in initViews. Message 1005 carries a list
     * of stocks: each entry whose name and code both match the current stock copies its market
     * type over, with the last match winning. The query is sent even when nothing matched, and
     * then getRequestText may still build the two-control form.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1005:
                    if (stockInfo != null && msg.obj != null){
                        ArrayList<StockInfo> stockInfos = (ArrayList<StockInfo>) msg.obj;
                        for (StockInfo stockInfo1 : stockInfos) {
                            if (TextUtils.equals(stockInfo1.stockName,stockInfo.stockName) && TextUtils.equals(stockInfo1.stockCode,stockInfo.stockCode)){
                                stockInfo.marketType = stockInfo1.marketType;
                            }
                        }
                        sendRequest();
                    }
                    break;
            }
        }
    };

    public PricingHQComponent(Context context) {
        super(context);
    }

    public PricingHQComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBuyState(boolean buyState){
        this.buyState = buyState;
    }


    /**
     * Parsing runs on the calling thread; only the swap of the items reference and the adapter
     * refresh are posted to the UI thread. Non-table replies are ignored, and the parsed rows are
     * dropped if the adapter does not exist yet.
     */
    @Override
    public void receive(final DataStruct data) {
        if (data instanceof StuffTableStruct){
            final List<PricingItem> itemList = parseReceiveData(data);
            post(new Runnable() {
                @Override
                public void run() {
                    if (adapter!= null) {
                        items = itemList;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void onForeground() {
        updateTheme();
    }

    private void updateTheme() {
        int textColorNormal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ((TextView)findViewById(R.id.option)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.price)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.number)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.yuedinghao)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.xiweihao)).setTextColor(textColorNormal);
        findViewById(R.id.title_split_view).setBackgroundColor(lineColor);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(),R.drawable.bg_common_list_item));
    }

    /**
     * After this there is no loader, so request() cannot load stock info.
     */
    public void onRemove() {
        clickListener = null;
        InstanceManager.releaseInstance(this);
        items.clear();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stockRequester = null;
    }


    /**
     * Builds a row-by-column grid sized by the table's row count, then turns each row into a
     * PricingItem. A column missing its string or int data is skipped, leaving its cells null, and
     * a column shorter than the row count leaves its remaining cells null. number becomes 0
     * whenever HexinUtils.isDigital rejects the text. A table with no rows gives an empty list.
     */
    public List<PricingItem> parseReceiveData(DataStruct data){
        List<PricingItem> itemList = new ArrayList<>();
        if (data instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            String str_data[][] = new String[stuffTableStruct.getRowCount()][columnIds.length];
            int int_data[][] = new int[stuffTableStruct.getRowCount()][columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                String[] temp_str_data = stuffTableStruct.getStringData(columnIds[i]);
                int[] temp_int_data = stuffTableStruct.getIntData(columnIds[i]);
                if (temp_str_data == null || temp_int_data == null) {
                    continue;
                }
                for (int j = 0; j < stuffTableStruct.getRowCount(); j++) {
                    if (j >= temp_str_data.length || j >= temp_int_data.length) {
                        break;
                    }
                    str_data[j][i] = temp_str_data[j];
                    int_data[j][i] = temp_int_data[j];
                }
            }

            for (int i = 0; i < str_data.length; i++) {
                PricingItem item = new PricingItem();
                item.option=str_data[i][0];
                item.price=str_data[i][1];
                item.number=HexinUtils.isDigital(str_data[i][2])?Integer.valueOf(str_data[i][2]):0;
                item.yuedingHao=str_data[i][3];
                item.xiweiHao=str_data[i][4];
                item.stockName=str_data[i][5];
                item.stockCode=str_data[i][6];
                item.tradeFlag = str_data[i][7];
                itemList.add(item);
            }
        }
        return itemList;
    }

    @Override
    public void request() {
        if (stockInfo != null && stockInfo.hasMarketType()){
            sendRequest();
        }else{
            ArrayList<StockInfo> stockInfos = new ArrayList<>();
            stockInfos.add(stockInfo);
            stockRequester.loadStockInfo(stockInfos, "");
        }


    }

    /**
     * Nothing is sent without a stock; the instance id comes from InstanceManager and is -1 when
     * none could be allocated.
     */
    private void sendRequest(){
        String requestText = getRequestText();
        if (requestText != null){
            MiddlewareProxy.request(pricingFunctionId, 20102, getInstanceId(), requestText);
        }
    }

    /**
     * Empties the current list in place; it needs initViews to have run, as the adapter is used
     * directly.
     */
    public void clearData() {
        items.clear();
        adapter.notifyDataSetChanged();
    }


    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    /**
     * Builds newline-separated key=value pairs: a control count, then id/value pairs for the stock
     * code and the direction, plus the market type when known. Direction is 0 for buy and 1 for
     * sell, so a buy for code 123456 with no market type gives ctrlcount=2, ctrlid_0=2102,
     * ctrlvalue_0=123456, ctrlid_1=2101, ctrlvalue_1=0, one per line.
     */
    private String getRequestText() {
        if (stockInfo == null){
            return null;
        }
        String code = stockInfo.stockCode;
        String direction = "0";
        if (!buyState){
            direction = "1";
        }
        StringBuilder builder = new StringBuilder();
        if (stockInfo.hasMarketType()){
            builder.append("ctrlcount=3");
            builder.append("\n");
            builder.append("ctrlid_0=2102");
            builder.append("\n");
            builder.append("ctrlvalue_0="+code);
            builder.append("\n");
            builder.append("ctrlid_1=2101");
            builder.append("\n");
            builder.append("ctrlvalue_1=" + direction);
            builder.append("\n");
            builder.append("ctrlid_2=2108");
            builder.append("\n");
            builder.append("ctrlvalue_2=" + stockInfo.marketType);
        }else{
            builder.append("ctrlcount=2");
            builder.append("\n");
            builder.append("ctrlid_0=2102");
            builder.append("\n");
            builder.append("ctrlvalue_0="+code);
            builder.append("\n");
            builder.append("ctrlid_1=2101");
            builder.append("\n");
            builder.append("ctrlvalue_1=" + direction);
        }
        return builder.toString();
    }

    /**
     * Runs from onFinishInflate; the loader is bound to the handler here, so request() depends on
     * inflation having finished.
     */
    private void initViews(){
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            pricingFunctionId = MiddlewareProxy.getUiManager().getCurrentPage()
                    .getPageId();
        }
        listView = (ListView) findViewById(R.id.pricing_listview);
        listView.setOnItemClickListener(this);
        adapter = new PricingAdapter();
        listView.setAdapter(adapter);
        stockRequester = new TradeDataLoader(handler);
    }

    /**
     * Logs the QueueFullException and falls back to -1.
     */
    private int getInstanceId(){
        int instantId = -1;
        try {
            instantId= InstanceManager.getInstanceId(this);
        } catch (QueueFullException e) {
            Logger.printStackTrace(e);
        }
        return instantId;
    }

    /**
     * Reports the tap first, then decides by side and trade flag. In buy state a row flagged 2, or
     * in sell state a row flagged 1, goes to the listener, which must have been registered. Any
     * other row gets entryType 5 and is passed to a page action, using 2661 for flag 2 and 2662
     * for every other flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CbasReporter.report(0, "price.dingjia", null);
        PricingItem item = items.get(position);
        if ((buyState && TextUtils.equals("2",item.tradeFlag)) || (!buyState && TextUtils.equals("1",item.tradeFlag))){
            clickListener.onPricingItemClick(item);
        }else{
            int positionFunctionId = TextUtils.equals("2",item.tradeFlag)?2661:2662;
            item.entryType = 5;
            ActionRequest action = new PageAction(1,2663,positionFunctionId);
            action.setParam(new ActionParam(1,item));
            MiddlewareProxy.executorAction(action);
        }
    }


    /**
     * Rows are read straight from the outer items list; getItem and getItemId return fixed values,
     * so onItemClick looks rows up by position.
     */
    public class PricingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through a ViewHolder stored as the tag. All five cells share one
         * color: new_red for flag 1, new_blue for flag 2, and the dark text color otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pricing_item_view,parent,false);
                holder.optionText = (TextView) convertView.findViewById(R.id.option);
                holder.priceText = (TextView) convertView.findViewById(R.id.price);
                holder.numberText = (TextView) convertView.findViewById(R.id.number);
                holder.yuedingText = (TextView) convertView.findViewById(R.id.yuedinghao);
                holder.xiweiText = (TextView) convertView.findViewById(R.id.xiweihao);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            PricingItem item = items.get(position);
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            if (TextUtils.equals("1",item.tradeFlag)){
                color = ThemeManager.getColor(getContext(), R.color.new_red);
            }else if (TextUtils.equals("2",item.tradeFlag)){
                color = ThemeManager.getColor(getContext(), R.color.new_blue);
            }
            holder.optionText.setText(item.option);
            holder.optionText.setTextColor(color);
            holder.priceText.setText(item.price);
            holder.priceText.setTextColor(color);
            holder.numberText.setText(item.number+"");
            holder.numberText.setTextColor(color);
            holder.yuedingText.setText(item.yuedingHao);
            holder.yuedingText.setTextColor(color);
            holder.xiweiText.setText(item.xiweiHao);
            holder.xiweiText.setTextColor(color);
            return convertView;
        }

        class ViewHolder{
            TextView optionText;
            TextView priceText;
            TextView numberText;
            TextView yuedingText;
            TextView xiweiText;
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one, and onRemove clears it.
     */
    public void addPricingItemClickListener(PricingItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface PricingItemClickListener{
        void onPricingItemClick(PricingItem item);
    }
}
