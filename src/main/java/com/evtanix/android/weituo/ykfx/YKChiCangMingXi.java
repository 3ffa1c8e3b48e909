/*
 * Shows one stock position: header figures from stockData, a summary of holding days, realized
 * profit and fees, and a list that merges today's deals (DRCJModel) with trade records parsed from
 * a JSON reply. parseRuntimeParam must supply stockData and holding before onForeground or request
 * run, because both read them. onForeground rebuilds drcjList from the holding's entry table or
 * asks the calculator, and starts DetailQuery, whose one-row StuffTable reply feeds the calculator
 * for today's profit. request sends the record query and may start a PollTask whose status
 * callbacks repeat it. parseSuccessExData and notifyDRCJDataArrive both end in refreshList, which
 * rebuilds totals and the adapter from the shared records and drcjList; onRemove detaches the
 * calculator, poll task and handler.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.ArrayUtils;
import unnamed.YingKuiCalculator;
import unnamed.WTDataTable;
import unnamed.AccountInfoProvider;
import unnamed.StockCodes;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.TaskManager;
import unnamed.PollTask;
import unnamed.StockHoldingInfo;
import unnamed.PositionEntry;
import unnamed.PositionUtils;
import unnamed.RuntimeDataManager;
import unnamed.DataRequestParam;
import unnamed.ActionRequest;
import unnamed.ActionParam;
import unnamed.RuntimeParam;
import unnamed.PositionRuntimeParam;
import unnamed.StockInfo;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.DateUtils;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.PositionActionUtils;
import unnamed.ViewFactory;
import unnamed.TradeDataLoader;

/**
 * Page view for one position; getRequestStr, trimDrcjList and computeProfit dereference stockData
 * without a null check, so parseRuntimeParam must have set it first.
 */
public class YKChiCangMingXi extends YKBasePage implements YingKuiCalculator.YingKuiListener,
        PollTask.PollTaskListener {
    /**
     * One-shot quote query for the current stock whose reply, combined with today's deals, yields
     * today's profit shown in todayProfitView.
     */
    class DetailQuery implements DataReceiver2 {

        @Override
        public void receive(DataStruct dataStruct) {
            // Real-time pushes are stopped as soon as any reply arrives, so this query does not
            // keep streaming updates.
            MiddlewareProxy.requestStopRealTimeData();
            if (dataStruct instanceof StuffTableStruct) {
                handleStuffTable(dataStruct);
            }
        }

        /**
         * Builds a single-row request from stockData.m and stockData.o; the reply comes back
         * through receive. Both DetailQuery.request and the 1005 handler message end here.
         */
        void sendStockListRequest() {
            if (stockData != null && stockData.m != null) {
                String content = String.format(
                        "stocklist=%s\n\rmarketlist=%s\n\rrowcount=1",
                        stockData.m, stockData.o);
                if (content != null) {
                    try {
                        MiddlewareProxy.request(
                                2250,
                                1307,
                                InstanceManager.getInstanceId(this), content, true, false);
                    }
                    catch (QueueFullException e) {
                        Logger.printStackTrace(e);
                    }
                }
            }
        }

        public void unregister() {
            InstanceManager.removeInstance(this);
        }

        @Override
        public void request() {
            // When stockData.a() is false, stockData.o is first filled by the dataLoader, whose
            // result reaches uiHandler as message 1005; only that handler then calls
            // sendStockListRequest.
            if (stockData.a()) {
                sendStockListRequest();
            }
            else {
                ArrayList<StockHoldingInfo> holdingInfos = new ArrayList<StockHoldingInfo>();
                holdingInfos.add(stockData);
                dataLoader.loadStockInfo(holdingInfos, "");
            }
        }

        private void handleStuffTable(DataStruct dataStruct) {
            if (dataStruct instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) dataStruct;
                int size = stuffTableStruct.getRowCount();
                // An empty reply leaves todayProfitView unchanged.
                if (size <= 0) {
                    return;
                }
                // Reads the columns named at index 1, 2 and 8 of columnIds; all three must exist
                // with exactly one entry per row, otherwise nothing is computed.
                String[] stockCodeArray = stuffTableStruct.getData(columnIds[1]);
                String[] stockPriceArray = stuffTableStruct.getData(columnIds[2]);
                String[] realVolumeArray = stuffTableStruct.getData(columnIds[8]);
                if (stockCodeArray == null || stockPriceArray == null
                        || realVolumeArray == null) {
                    return;
                }
                if (stockCodeArray.length != size) {
                    return;
                }
                if (stockPriceArray.length != size) {
                    return;
                }
                if (realVolumeArray.length != size) {
                    return;
                }
                // stockModels is an ArrayList and dodas a Vector, which the casts in the
                // calculator call rely on; dodas is a copy, so later changes to drcjList do not
                // alter the list passed in.
                List<StockListModel> stockModels = buildStockModel();
                List<DRCJModel> dodas = new Vector<DRCJModel>(drcjList);
                if (calculator != null) {
                    showYingKui(calculator.a(stockCodeArray, stockPriceArray,
                            realVolumeArray, (ArrayList<StockListModel>) stockModels,
                            (Vector<DRCJModel>) dodas, 1,
                            false));
                }
            }
        }

        /**
         * The result is applied through post so the TextView is touched on the UI thread. Zero and
         * positive values use the red color and only negative ones blue; a null result changes
         * nothing.
         */
        private void showYingKui(final ChiCangYingKuiResult result) {
            if (result != null) {

                post(new Runnable() {
                    @Override
                    public void run() {
                        double todayYingKui = result.jryk;

                        todayProfitView.setText(mDecimalFormat2
                                .format(todayYingKui));
                        if (todayYingKui < 0) {
                            todayProfitView.setTextColor(mNewBlueColor);
                        }
                        else {
                            todayProfitView.setTextColor(mNewRedColor);
                        }
                    }
                });
            }
        }

    }

    /**
     * Adapter over two lists shown back to back: today's deals first, then trade records. setData
     * copies both lists into its own, so later changes to the page's lists appear only after the
     * next setData.
     */
    class DetailAdapter extends BaseAdapter {
        List<TradeRecord> records = new ArrayList<TradeRecord>();
        List<DRCJModel> drcjs = new ArrayList<DRCJModel>();

        public void setData(List<TradeRecord> td, List<DRCJModel> dl) {
            records.clear();
            drcjs.clear();
            records.addAll(td);
            drcjs.addAll(dl);
        }

        @Override
        public int getCount() {
            // Example: 2 deals and 3 records give 5 rows, positions 0–1 being deals and 2–4
            // records.
            return (records != null ? records.size() : 0)
                    + (drcjs != null ? drcjs.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled by the ListView; the holder kept as the tag avoids repeated
            // findViewById, and colors and text sizes are set only once, when the row is inflated.
            ListItemHolder holder = null;
            if (convertView == null) {
                holder = new ListItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_wtyk_chicangmingxi_listitem, null);
                holder.col1Top = (TextView) convertView.findViewById(R.id.col1_1);
                holder.col1Top.setTextColor(mTextDarkColor);
                holder.col1Bottom = (TextView) convertView
                        .findViewById(R.id.col1_2);
                holder.col1Bottom.setTextColor(mTextLightColor);
                holder.col2Top = (TextView) convertView.findViewById(R.id.col2_1);
                holder.col2Top.setTextColor(mTextDarkColor);
                holder.col2Bottom = (TextView) convertView
                        .findViewById(R.id.col2_2);
                holder.col2Bottom.setTextColor(mTextDarkColor);
                holder.col3 = (TextView) convertView.findViewById(R.id.col3);
                holder.col3.setTextColor(mTextDarkColor);
                holder.col3.setTextSize(0, mWeituoGeneralTextsize);
                holder.col4 = (TextView) convertView.findViewById(R.id.col4);
                holder.col4.setTextSize(0, mWeituoGeneralTextsize);
                convertView.setTag(holder);
            }
            else {
                holder = (ListItemHolder) convertView.getTag();
            }

            bindItem(holder, position);
            // The background is reset on every bind because recycled rows may carry another state.
            convertView.setBackgroundResource(mListItemBgRes);
            return convertView;
        }

        /**
         * After binding, col1Top may be overwritten: position 0 gets "清仓" when the volume parsed
         * from stockData.b is 0, otherwise the last position gets "建仓". With one row and a nonzero
         * volume, that single row shows "建仓".
         */
        private void bindItem(ListItemHolder holder, int position) {

            int partADataItemCount = ArrayUtils.getSize(drcjs);
            int partBDataItemCount = ArrayUtils.getSize(records);

            if (position < partADataItemCount) {
                bindDrcj(holder, drcjs.get(position));
            }
            else if (position - partADataItemCount < partBDataItemCount) {
                bindRecord(holder, records.get(position - partADataItemCount));
            }

            if (position == 0 && stockData != null
                    && parseVolume(stockData.b) == 0) {
                holder.col1Top.setText("清仓");
            }
            else if (position == getCount() - 1) {
                holder.col1Top.setText("建仓");
            }
        }

        private void bindDrcj(ListItemHolder holder, DRCJModel model) {
            String businessName = (model.isBuy) ? "买入" : "卖出";
            holder.col1Top.setText(businessName);
            // A null deal date falls back to the device's current date, in the same yyyy-MM-dd
            // pattern as converted dates.
            if (model.chengjiaoDate != null) {
                String date = DateUtils.convertDateFormat(model.chengjiaoDate,
                        "yyyyMMdd", "yyyy-MM-dd");
                holder.col1Bottom.setText(date);
            }
            else {
                Date dateh = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.CHINA);
                String date = df.format(dateh);
                holder.col1Bottom.setText(date);
            }
            double cjjg =Double.valueOf(model.chengjiaoPrice);
            holder.col2Top.setText(String.valueOf(mDecimalFormat3.format(cjjg)));
            holder.col2Bottom.setText(model.chengjiaoNum);
            // Amount is volume times price: "200" at "12.5" gives 2500. The volume goes through
            // parseVolume, so "200.9" counts as 200.
            double cje = parseVolume(model.chengjiaoNum)
                    * Float.valueOf(model.chengjiaoPrice);
            holder.col3.setText(String.valueOf(mDecimalFormat2.format(cje)));
            // Only sells show realized profit, filled into shiXianYingKui by computeProfit; when
            // hasNoData() holds computeProfit did not run, so "??" replaces the stale value.
            if (!model.isBuy) {
                String yingui = String.valueOf(mDecimalFormat2
                        .format(model.shiXianYingKui));
                if (hasNoData()) {
                    yingui = "??";
                }
                holder.col4.setText(yingui);
                holder.col4.setTextColor(colorFor(model.shiXianYingKui));
            }
            else {// 买入
                holder.col4.setText("");
            }
        }

        /**
         * A nonzero flag, which includes the placeholder row made by addBuyPlaceholder with flag
         * 2, shows "??" in every value column and keeps only the business name.
         */
        private void bindRecord(ListItemHolder holder, TradeRecord tradeRecord) {

            holder.col1Top.setText(tradeRecord.businessName);
            if (tradeRecord.flag != 0) {
                holder.col1Bottom.setText("??");
                holder.col2Top.setText("??");
                holder.col2Bottom.setText("??");
                holder.col3.setText("??");
                holder.col4.setText("");
            }
            else {

                holder.col1Bottom.setText(DateUtils.convertDateFormat(
                        tradeRecord.tradeDate, "yyyyMMdd", "yyyy-MM-dd"));

                holder.col2Top
                        .setText(String.valueOf(mDecimalFormat3.format(tradeRecord.price)));
                holder.col2Bottom.setText(String.valueOf(tradeRecord.volume));
                holder.col3.setText(String.valueOf(mDecimalFormat2
                        .format(tradeRecord.amount)));
                // Profit appears only for business codes accepted by isCalCode; other rows leave
                // col4 empty.
                if (isCalCode(tradeRecord.businessCode)) {
                    holder.col4.setText(String.valueOf(mDecimalFormat2
                            .format(tradeRecord.floatProfit)));
                    holder.col4.setTextColor(colorFor(tradeRecord.floatProfit));
                }
                else {// 不在计算范围内
                    holder.col4.setText("");
                }
            }
        }

        /**
         * Positive values red, negative blue, exactly zero in the dark text color.
         */
        private int colorFor(double value) {
            return value > 0 ? mNewRedColor : value < 0 ? mNewBlueColor
                    : mTextDarkColor;
        }
    }

    /**
     * Row view holder stored as the row's tag; the first two columns have a top and a bottom line,
     * the last two a single view each.
     */
    static class ListItemHolder {
        TextView col1Top;
        TextView col1Bottom;

        TextView col2Top;
        TextView col2Bottom;

        TextView col3;
        TextView col4;
    }

    /**
     * One row of the JSON table_data, filled by parseRecord. A nonzero flag hides the row's values
     * and makes hasNoData() true for the whole page.
     */
    class TradeRecord {

        String openDate;
        String tradeDate;
        String code;
        String name;
        String businessName;
        double price;
        int volume;
        int holdVolume;
        double floatProfit;
        double fee;
        double transferFee;
        double amount;
        String time;
        double costBasis;
        int flag;
        int holdDays;
        int businessCode; 
    }


    /**
     * Column ids for the DetailQuery reply; handleStuffTable reads only positions 1, 2 and 8.
     */
    private static final int[] columnIds = new int[] { 55,
            4, 10,
            34818, 34821, 49,
            34386, 19, 6,
            34338 };

    private TextView floatProfitView;
    private TextView floatProfitRateView;
    private TextView todayProfitView;
    private TextView holdDaysView;
    private TextView stopProfitView;
    private TextView feeView;
    private TextView feeTipView;
    private TextView noLoginTipView;
    private ListView listView;
    private YKDataErrorView errorView;
    private DetailAdapter adapter;
    private DetailQuery query;
    private StockHoldingInfo stockData;
    private PositionInfo holding;
    private YingKuiCalculator calculator;

    /**
     * Trade records in reverse order of table_data: index 0 is the last JSON row, the last index
     * the first one. trimDrcjList may clear it and addBuyPlaceholder may put a placeholder at
     * index 0.
     */
    private List<TradeRecord> records = new ArrayList<TradeRecord>();
    /**
     * Today's deals for the current stock, rebuilt by loadHoldingData, appended by
     * notifyDRCJDataArrive through post, trimmed by trimDrcjList and annotated with profit by
     * computeProfit.
     */
    private List<DRCJModel> drcjList = new ArrayList<DRCJModel>();
    /**
     * Taken from the last record's holdDays on each refresh, or forced to 1 when undoing the deals
     * brings the volume to zero.
     */
    private int holdDays = 0;
    private double totalStopProfit = 0;
    private double totalFee = 0;
    /**
     * Set when any parsed record has a nonzero flag; together with hasPlaceholder it drives
     * hasNoData().
     */
    private boolean hasNonZeroFlag = false;
    /**
     * Set by the first JSON reply; until then refreshList does nothing, so deals that arrive
     * earlier wait in drcjList.
     */
    private boolean dataReady = false;
    /**
     * True while records holds the synthetic buy row, so addBuyPlaceholder can drop it before
     * deciding again.
     */
    private boolean hasPlaceholder = false;

    private PollTask pollTask;
    private TradeDataLoader dataLoader = null;

    public YKChiCangMingXi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKChiCangMingXi(Context context) {
        super(context);
    }

    /**
     * uiHandler is a field initializer, so it already exists when dataLoader is built here.
     * calculator.s is pointed at this page and cleared again in onRemove.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dataLoader = new TradeDataLoader(uiHandler);

        bindViews();

        query = new DetailQuery();
        calculator = new YingKuiCalculator();
        calculator.s = this;

    }

    private void bindViews() {
        floatProfitView = (TextView) findViewById(R.id.fudong_yingkui_value);
        floatProfitRateView = (TextView) findViewById(R.id.fudong_yingkui_bili);
        todayProfitView = (TextView) findViewById(R.id.dangri_yingkui_value);
        holdDaysView = (TextView) findViewById(R.id.chigu_tianshu_value);
        stopProfitView = (TextView) findViewById(R.id.shixian_yingkui_value);
        feeView = (TextView) findViewById(R.id.jiaoyi_feiyong_value);
        feeTipView = (TextView) findViewById(R.id.feiyong_tip);
        // Both tips start hidden; updateEmptyView, refreshList and showNoLoginTip toggle them
        // later.
        feeTipView.setVisibility(View.GONE);

        noLoginTipView = (TextView) findViewById(R.id.nologin_tips);
        noLoginTipView.setVisibility(View.GONE);

        noLoginTipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
        errorView = (YKDataErrorView) findViewById(R.id.error_data_layout);
    }

    /**
     * Runs on every onForeground, so a theme change made while the page was in the background is
     * applied when it returns.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        holdDaysView.setTextColor(mTextDarkColor);
        stopProfitView.setTextColor(mTextDarkColor);
        feeView.setTextColor(mTextDarkColor);
        feeTipView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.wtyk_view_bg_yellow));
        noLoginTipView.setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.wtyk_view_bg_yellow));

        ((TextView) findViewById(R.id.fudong_yingkui_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.dangri_yingkui_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chigu_tianshu_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.shixian_yingkui_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.jiaoyi_feiyong_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.jiaoyi_shijian_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chengjiao_jia_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chengjiao_e_text))
                .setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.shixian_yingkui_text_head))
                .setTextColor(mTextLightColor);

        findViewById(R.id.divider1).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider2).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider3).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider4).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_center).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_title_layout_top).setBackgroundColor(
                mDiviserColor);
        findViewById(R.id.slide_1).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_2).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_3).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider1_head).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider2_head).setBackgroundColor(mDiviserColor);
        findViewById(R.id.divider3_head).setBackgroundColor(mDiviserColor);
        int bg = ThemeManager.getColor(getContext(), R.color.kline_label_backgroud);
        findViewById(R.id.headlayout).setBackgroundColor(bg);
        findViewById(R.id.head1_layout).setBackgroundColor(bg);
        findViewById(R.id.head2_layout).setBackgroundColor(bg);
        findViewById(R.id.list_title_layout).setBackgroundColor(bg);

        if (listView != null) {
            listView.setDivider(new ColorDrawable(mDiviserColor));
            listView.setDividerHeight(1);
            listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
        }
    }

    /**
     * The first entry for which isCurrent() holds is handed to PositionActionUtils, and the generic action
     * below is then skipped.
     */
    private void openLogin() {
        // DataRequestParam(1) goes to the runtime data manager, when one exists, before either of
        // the actions below is chosen.
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.a(new DataRequestParam(1));
        }
        if (holding != null) {
            List<PositionEntry> entrys = holding.g();
            for (PositionEntry positionEntry : entrys) {
                if (positionEntry.isCurrent()) {
                    PositionActionUtils.a(positionEntry, true, false);
                    return;
                }
            }
        }
        // Reached when holding is null or none of its entries passes isCurrent().
        ActionRequest requestNew = new ActionRequest(1, 2602);
        requestNew.setParam(new ActionParam(38, null));
        MiddlewareProxy.executorAction(requestNew);
    }

    /**
     * Header values come from stockData first; holding falls back to PositionManager.a().c() when
     * parseRuntimeParam gave none, the no-login tip is hidden only when holding.f() holds, and
     * deals are loaded last.
     */
    @Override
    public void onForeground() {
        applyTheme();

        refreshValues();
        if (holding == null) {
            holding = PositionManager.a().c();
        }
        if (holding != null && holding.f()) {
            noLoginTipView.setVisibility(View.GONE);
        }
        loadHoldingData();
    }

    /**
     * Stops what could still call back into this page: the query unregisters, the calculator is
     * stopped and its listener cleared, the poll task is stopped, and pending handler messages,
     * including 1005, are dropped.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        query.unregister();
        if (calculator != null) {
            calculator.a(true);
            calculator.b();
            calculator.s = null;
            calculator = null;
        }
        drcjList.clear();
        records.clear();

        if (pollTask != null) {
            pollTask.a();
            pollTask.b();
            pollTask = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        this.dataLoader = null;
    }

    /**
     * Sends the trade record query; the JSON reply arrives in parseSuccessExData. When holding.m
     * is "1" and holding.f() holds, a PollTask is also started and a loading tip shows holding.g
     * converted to yyyy/MM/dd.
     */
    @Override
    public void request() {
        MiddlewareProxy.request(2153,
                1101, getIntanceId(),
                getRequestStr());

        if (holding != null && "1".equals(holding.m) && holding.f()) {
            pollTask = TaskManager.b().e(holding);
            pollTask.a(this);
            String refresh = DateUtils.convertDateFormat(
                    holding.g, "yyyyMMdd", "yyyy/MM/dd");
            showLoading(refresh);
        }
    }

    /**
     * Body has a Host line, then the text from TaskManager.b().f(holding) followed by "&stock="
     * and the code converted by StockCodes.c, then "flag=post" on its own line.
     */
    private String getRequestStr() {
        String jgdm = StockCodes.c(stockData.m);
        StringBuffer sb = new StringBuffer();
        sb.append("Host=dataserver_chicangjcmx\n")
                .append(TaskManager.b().f(holding)).append("&stock=")
                .append(jgdm).append("\n").append("flag=post");
        return sb.toString();
    }

    /**
     * Flags are reset before parsing, so each reply recomputes hasNonZeroFlag from its own rows,
     * and parseRecords clears any earlier placeholder. The no-login tip appears only when
     * holding.f() is false and refreshtime is present.
     */
    @Override
    public void parseSuccessExData(JSONObject json) {
        hasNonZeroFlag = false;
        hasPlaceholder = false;
        dataReady = true;
        JSONArray tabledata = json.optJSONArray("table_data");
        String refreshTime = json.optString("refreshtime");
        parseRecords(tabledata);
        refreshList();
        if (holding != null && !holding.f() && !TextUtils.isEmpty(refreshTime)) {
            showNoLoginTip(DateUtils.convertDateFormat(refreshTime, "yyyyMMdd",
                    "yyyy/MM/dd"));
        }
    }

    /**
     * Order matters: holdDays is read before trimDrcjList and addBuyPlaceholder, which may
     * override it with 1; the placeholder must exist before hasNoData() is checked, and
     * computeProfit must run before refreshSummary prints the totals.
     */
    private void refreshList() {
        if (dataReady) {
            if (records != null && !records.isEmpty()) {
                holdDays = records.get(records.size() - 1).holdDays;
            }
            trimDrcjList();
            addBuyPlaceholder();
            // With incomplete data the error layout shows only when holding.f() holds; the totals
            // keep old values, but refreshSummary prints "??" instead.
            if (!hasNoData()) {
                computeProfit(drcjList, records);
            }
            else {
                if (holding != null && holding.f()) {
                    errorView.showErrorLayout();
                    feeTipView.setVisibility(View.GONE);
                }
                else {
                    errorView.setVisibility(View.GONE);
                }

            }
            refreshSummary();
            updateEmptyView();
            adapter.setData(records, drcjList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes deals from index 0 onward, starting from the volume parsed from stockData.b: buys
     * subtract, sells add back. At the first index where the running volume is 0, later deals and
     * all records are dropped and holdDays becomes 1. Example: volume 300 with [buy 100, buy 200,
     * sell 500] gives 200, then 0 at index 1, so the sell at index 2 is removed.
     */
    private void trimDrcjList() {
        if (drcjList != null && drcjList.size() > 0) {
            int temp = drcjList.size();
            int stockNum = parseVolume(stockData.b);
            for (int i = 0; i < temp; i++) {
                DRCJModel drcjModel = drcjList.get(i);
                int cjNum = parseVolume(drcjModel.chengjiaoNum);
                if (drcjModel.isBuy) {
                    stockNum -= cjNum;
                } else {
                    stockNum += cjNum;
                }
                if (stockNum == 0) {
                    records.clear();
                    holdDays = 1;
                    // Removing from the end down to i + 1 keeps the indexes of the remaining
                    // elements valid while the loop runs.
                    for (int j = temp - 1; j > i; j--) {
                        drcjList.remove(j);
                    }
                    break;
                }
            }
        }
    }

    /**
     * When no records remain, a flag-2 "买入" row is put at index 0 unless undoing every deal brings
     * the volume to exactly 0, in which case holdDays becomes 1 and no row is added. Example:
     * volume 100 with one buy of 100 gives 0, so no placeholder; with no deals a placeholder is
     * always added.
     */
    private void addBuyPlaceholder() {
        // A placeholder from an earlier refresh is removed first, so repeated refreshes never
        // stack two of them.
        if (hasPlaceholder && records.size() > 0) {
            records.clear();
            hasPlaceholder = false;
        }

        if (records.size() == 0) {
            boolean showBuyField = true;
            if (drcjList.size() == 0) {
                showBuyField = true;
            } else {
                try {
                    int stockNum = parseVolume(stockData.b);
                    int cjNum;
                    for (DRCJModel each : drcjList) {
                        cjNum = parseVolume(each.chengjiaoNum);
                        if (each.isBuy) {
                            stockNum -= cjNum;
                        } else {
                            stockNum += cjNum;
                        }
                    }
                    if (stockNum == 0) {
                        showBuyField = false;
                        holdDays = 1;
                    }
                } catch (Exception e) {
                }
            }
            if (showBuyField) {
                hasPlaceholder = true;
                TradeRecord buyRecord = new TradeRecord();
                buyRecord.flag = 2;
                buyRecord.businessName = "买入";
                records.add(0, buyRecord);
            }
        }
    }

    /**
     * Each row goes to index 0, so records ends reversed; rows that fail getJSONObject are logged
     * and skipped, and a missing or empty table leaves records empty.
     */
    private void parseRecords(JSONArray tables) {
        records.clear();
        if (tables != null && tables.length() > 0) {
            int len = tables.length();
            for (int j = 0; j < len; j++) {
                try {
                    TradeRecord tradeRecord = parseRecord(tables
                            .getJSONObject(j));
                    records.add(0, tradeRecord);
                } catch (JSONException e) {
                    Logger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Missing numbers default to 0 and missing strings to empty, ywdm included through optInt; one
     * nonzero flag sets hasNonZeroFlag for the whole page.
     */
    private TradeRecord parseRecord(JSONObject json) {
        if (json != null) {
            TradeRecord tradeRecord = new TradeRecord();
            tradeRecord.openDate = json.optString("jcrq");
            tradeRecord.tradeDate = json.optString("jyrq");
            tradeRecord.code = json.optString("zqdm");
            tradeRecord.name = json.optString("zqmc");
            tradeRecord.businessName = json.optString("ywmc");
            tradeRecord.price = json.optDouble("cjjg", 0);
            tradeRecord.volume = json.optInt("cjsl", 0);
            tradeRecord.holdVolume = json.optInt("ccsl", 0);
            tradeRecord.floatProfit = json.optDouble("sxyk", 0);
            tradeRecord.fee = json.optDouble("jyfy", 0);
            tradeRecord.transferFee = json.optDouble("zjfss", 0);
            tradeRecord.amount = json.optDouble("mmje", 0);
            tradeRecord.time = json.optString("cjsj");
            tradeRecord.costBasis = json.optDouble("sumzycbbd", 0);
            tradeRecord.flag = json.optInt("flag", 0);
            tradeRecord.holdDays = json.optInt("cgts", 0);
            tradeRecord.businessCode =json.optInt("ywdm");
            if (!hasNonZeroFlag && tradeRecord.flag != 0) {
                hasNonZeroFlag = true;
            }
            return tradeRecord;
        } else {
            return null;
        }

    }

    /**
     * Only a value of type 52 holding a StockHoldingInfo is accepted; holding is replaced only
     * when the param is a PositionRuntimeParam, otherwise the earlier holding stays.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null
                && param.getValueType() == 52) {
            Object obj = param.getValue();
            if (obj != null && obj instanceof StockHoldingInfo) {
                stockData = (StockHoldingInfo) obj;
                if (param instanceof PositionRuntimeParam) {
                    holding = ((PositionRuntimeParam) param).c();
                }
            }
        }
    }

    private void resetTotals() {
        totalStopProfit = 0;
        totalFee = 0;
    }

    /**
     * Totals start from the sum of every record's floatProfit and fee. Each sell of the current
     * code then adds volume × price minus a cost taken per share from records.get(0), the last
     * JSON row: costBasis 1000, holdVolume 100, sell 50 at 12.5 gives 625 − 500 = 125. Sells get
     * no profit when records is empty or holdVolume is 0; buys never change the totals.
     */
    private void computeProfit(List<DRCJModel> drcjList,
            List<TradeRecord> records) {
        resetTotals();
        if (records.size() > 0) {
            for (TradeRecord record : records) {
                totalStopProfit += record.floatProfit;
                totalFee += record.fee;
            }
        }

        for (DRCJModel drcjModel : drcjList) {
            if (stockData.m.equals(drcjModel.stockCode)) {
                int curMoney = parseVolume(drcjModel.chengjiaoNum);
                float soldMoney = curMoney
                        * Float.valueOf(drcjModel.chengjiaoPrice);
                if (!drcjModel.isBuy && records.size() > 0) {
                    TradeRecord tradeRecord = records.get(0);
                    if (tradeRecord != null && tradeRecord.holdVolume != 0) {
                        double cost = (tradeRecord.costBasis / tradeRecord.holdVolume)
                                * curMoney;
                        double profit = soldMoney - cost;
                        totalStopProfit += profit;
                        drcjModel.shiXianYingKui = profit;
                    }
                }
            }
        }
    }

    /**
     * The middle view stacks the name from stockData.l above the code from stockData.m, each only
     * when non-empty; the refresh button is always added and resends the same query as request,
     * without starting a poll task.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct instance = new TitleStruct();
        if (stockData != null) {
            int titleColor = ThemeManager.getColor(getContext(),
                    R.color.titlebar_title_color);

            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            centerParams.gravity = Gravity.CENTER;

            LinearLayout centerTitle = new LinearLayout(getContext());
            centerTitle.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(stockData.l)) {
                TextView stockName = new TextView(getContext());
                stockName.setText(stockData.l);
                stockName.setTextColor(titleColor);
                stockName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.title_middle_textsize));
                centerTitle.addView(stockName, centerParams);
            }

            if (!TextUtils.isEmpty(stockData.m)) {
                TextView stockCode = new TextView(getContext());
                stockCode.setText(stockData.m);
                stockCode.setTextColor(titleColor);
                stockCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.title_small_textsize));
                centerTitle.addView(stockCode, centerParams);
            }
            instance.setMiddleView(centerTitle);
        }
        View refreshPic = ViewFactory.createImageView(getContext(),
                R.drawable.hk_refresh_img);
        instance.setRightView(refreshPic);
        refreshPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CbasReporter.report("refresh");
                MiddlewareProxy.request(2153,
                        1101, getIntanceId(),
                        getRequestStr());
            }
        });
        return instance;
    }

    /**
     * drcjList is rebuilt from the first entry whose table holds deal data; when none does, the
     * calculator is asked only if holding.f() holds. The quote query starts whenever the stock
     * code is non-empty, whether or not deals were found.
     */
    private void loadHoldingData() {
        drcjList.clear();
        if (holding != null && !holding.g().isEmpty()) {
            List<PositionEntry> entrys = holding.g();
            boolean needQueryBackend = true;
            // only the first entry carrying data is used
            for (PositionEntry entry : entrys) {
                DataStruct ds = getDrcjData(entry);
                if (ds != null) {
                    parseDrcj(ds, drcjList);
                    needQueryBackend = false;
                    break;
                }
            }
            if (needQueryBackend && holding.f() && calculator != null) {
                PositionEntry instance = PositionUtils.findCurrentEntry(holding);
                calculator.a(true, instance);
            }
        }
        if (stockData != null && !TextUtils.isEmpty(stockData.m)) {
            query.request();
        }
    }

    /**
     * Returns the data of item 4 in the entry's table, or null when the entry, table, item or data
     * is missing or the item reports isEmpty().
     */
    @SuppressWarnings("unchecked")
    private DataStruct getDrcjData(PositionEntry entry) {
        if (entry == null) {
            return null;
        }
        WTDataTable drcjTable = entry.o_();
        if (drcjTable != null) {
            Map<Integer, AbsWTDataItem> table = drcjTable.getItems(false);
            if (table != null) {
                AbsWTDataItem drcjItem = table.get(4);
                if (drcjItem != null && !drcjItem.isEmpty()) {
                    DataStruct drcjData = drcjItem.getDataStruct();
                    if (drcjData != null) {
                        return drcjData;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps stockData into a one-element list for the calculator; every old* field gets the same
     * value as its current one, and surportcal is fixed to 1.
     */
    private List<StockListModel> buildStockModel() {
        List<StockListModel> stockModels = new ArrayList<StockListModel>();
        StockListModel stockModel = new StockListModel();
        stockModel.stockname = stockData.l;
        stockModel.stockCode = stockData.m;
        stockModel.yingkui = stockData.e;
        stockModel.oldyingkui = stockData.e;
        stockModel.yingkuibi = stockData.f;
        stockModel.oldyingkuibi = stockData.f;
        stockModel.xianjia = stockData.d;
        stockModel.oldshijia = stockData.d;
        stockModel.chenben = stockData.c;
        stockModel.chicang = stockData.b;
        stockModel.shizhi = stockData.a;
        stockModel.oldshizhi = stockData.a;
        stockModel.keyong = stockData.g;
        stockModel.surportcal = 1;
        stockModel.needRefresh = stockData.j;
        stockModels.add(stockModel);
        return stockModels;
    }

    /**
     * Rows are indexed only after ArrayUtils.allHaveLength accepts size and all six columns. Only rows for the
     * current code that pass the date/time, buy/sell and data checks are kept. Each row is
     * inserted at index 0, which reverses the table order seen by trimDrcjList and bindItem.
     */
    private void parseDrcj(DataStruct ds, List<DRCJModel> drcjList) {
        if (ds instanceof StuffTableStruct) {
            StuffTableStruct st = (StuffTableStruct) ds;
            int size = st.getRowCount();
            String[] stockCodes = st.getData(2102);
            String[] prices = st.getData(2129);
            String[] counts = st.getData(2128);
            String[] maibss = st.getData(2109);
            String[] dates = st.getData(2141);
            String[] times = st.getData(2142);
            if (ArrayUtils.allHaveLength(size, new String[][] { stockCodes, prices, counts, maibss,
                    dates, times })) {
                for (int i = 0; i < size; i++) {
                    String stockCode = stockCodes[i];
                    if (isCurrentStock(stockCode)) {
                        DRCJModel model = new DRCJModel();
                        model.stockCode = stockCode;
                        model.chengjiaoPrice = prices[i];
                        model.chengjiaoNum = counts[i];
                        model.chengjiaoDate = dates[i];
                        model.chengjiaoTime = times[i];
                        if (model.isValidDateTime()
                                && model.isBuyOrSellModel(maibss[i])
                                && model.isValidData()) {
                            drcjList.add(0, model);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact string match on the code; a null code or missing stockData never matches.
     */
    private boolean isCurrentStock(String stockCode) {
        return (stockCode != null && stockData != null && stockCode
                .equals(stockData.m));
    }

    /**
     * Integer strings parse as they are; other numeric strings parse as float and truncate toward
     * zero ("12.7" gives 12, "-3.5" gives -3); anything else gives 0.
     */
    private int parseVolume(String str) {
        if (HexinUtils.isInteger(str)) {
            return Integer.valueOf(str);
        }
        if (HexinUtils.isNumerical(str)) {
            return (int) Float.valueOf(str).floatValue();
        }
        return 0;
    }

    /**
     * Prints "??" for all three values whenever hasNoData() holds, whatever totals remain from the
     * last computeProfit.
     */
    private void refreshSummary() {
        if (hasNoData()) {
            holdDaysView.setText("??");
            stopProfitView.setText("??");
            feeView.setText("??");
        }
        else {
            holdDaysView.setText(String.valueOf(holdDays) + "天");
            stopProfitView.setText(String.valueOf(mDecimalFormat2
                    .format(totalStopProfit)));
            feeView.setText(String.valueOf(mDecimalFormat2.format(totalFee)));
        }
    }

    private boolean hasNoData() {
        return hasNonZeroFlag || hasPlaceholder;
    }

    private void refreshValues() {
        if (stockData != null) {
            floatProfitView.setText(stockData.e);
            floatProfitRateView.setText(stockData.f);
            int color = mNewRedColor;
            if (isNegative(stockData.e)) {
                color = mNewBlueColor;
            }
            floatProfitView.setTextColor(color);
            floatProfitRateView.setTextColor(color);
        }
    }

    /**
     * Reads the sign from the text, accepting a leading minus either plain or after "HK$"; an
     * empty string counts as not negative, so it is shown red.
     */
    private boolean isNegative(String value) {
        return !TextUtils.isEmpty(value)
                && (value.startsWith("-") || value.startsWith("HK$-"));
    }

    /**
     * Characters from length − 6 up to length − 2 are colored blue; a 30-character tip colors
     * indexes 24 to 27, so the formatted tip must be at least 6 characters long.
     */
    private void showNoLoginTip(String refresh) {
        noLoginTipView.setVisibility(View.VISIBLE);
        feeTipView.setVisibility(View.GONE);
        loadingView.hideLoadingTipView();
        String noLoginTips = String.format(getResources().getString(R.string.wtyk_nologin_tips), refresh);
        noLoginTipView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wtyk_text_yellow));
        noLoginTipView.setText(buildColoredText(noLoginTips, noLoginTips.length() - 6, noLoginTips.length() - 2, R.color.wtyk_text_blue));
    }

    /**
     * Shows the fee tip and hides the error view only when there are deals, hasNoData() is false
     * and holding.f() holds; otherwise both views keep their current state.
     */
    private void updateEmptyView() {
        if (drcjList != null && drcjList.size() > 0 && !hasNoData()) {
            if (holding != null && holding.f()) {
                feeTipView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.wtyk_text_yellow));
                feeTipView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right at end join the colored run, while text
     * inserted at start does not.
     */
    private SpannableStringBuilder buildColoredText(String text, int start,
            int end, int res) {
        int color = ThemeManager.getColor(getContext(), res);
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Runs on the main looper, so message 1005 from the dataLoader updates stockData on the UI
     * thread. It copies o from each StockInfo whose l and m both equal stockData's; if
     * stockData.a() is still false afterwards, o becomes "0" so the request still carries a value,
     * and the quote request goes out.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1005: {
                    if (msg.obj != null) {
                        ArrayList<StockInfo> stockInfoList = (ArrayList<StockInfo>) msg.obj;
                        for (StockInfo stockInfo : stockInfoList) {
                            if (TextUtils.equals(stockInfo.l, stockData.l)
                                    && TextUtils.equals(stockInfo.m,
                                            stockData.m)) {
                                stockData.o = stockInfo.o;
                            }
                        }
                    }
                    if (!stockData.a()) {
                        stockData.o = "0";
                    }
                    if (query != null) {
                        query.sendStockListRequest();
                    }
                }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Status "0" hides loading and repeats the record query, so parseSuccessExData runs again; "1"
     * is ignored; any other status hands holding to TaskManager.b().b, as the error callback also
     * does.
     */
    @Override
    public void notifyJobStatus(String status, String stepName) {
        Logger.i("ykfx_", "YKChiCangMingXi notifyJobStatus status=" + status + ",stepName=" + stepName);
        if ("0".equals(status)) {
            hideLoading();
            MiddlewareProxy.request(2153,
                    1101, getIntanceId(),
                    getRequestStr());
        }
        else if ("1".equals(status)) {

        }
        else {
            TaskManager.b().b(holding);
        }
    }

    @Override
    public void notifyJobStatusError(String errorMessage) {
        Logger.i("ykfx_", "YKChiCangMingXi notifyJobStatusError errorMessage=" + errorMessage);
        TaskManager.b().b(holding);
    }

    /**
     * The data is stored in the current entry's table, the one getDrcjData reads, and parsed into
     * a fresh list; only the append and refresh run through post on the UI thread. If no JSON
     * reply has arrived yet, refreshList skips and the deals appear after parseSuccessExData.
     */
    @Override
    public void notifyDRCJDataArrive(DataStruct data) {
        WTDRCJDataItem item = new WTDRCJDataItem();
        item.a(data);
        item.a(AccountInfoProvider.a());
        PositionEntry positionEntry = PositionUtils.findCurrentEntry(holding);
        if (positionEntry != null && positionEntry.o_() != null) {
            positionEntry.o_().putItem(item);
        }

        final List<DRCJModel> parsed = new ArrayList<DRCJModel>();
        parseDrcj(data, parsed);
        post(new Runnable() {
            @Override
            public void run() {
                drcjList.addAll(parsed);
                refreshList();

            }

        });
    }
}
