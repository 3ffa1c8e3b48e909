/*
 * Shows the trade history of a position that has been closed out, with a summary header and a list
 * of individual trades. The summary comes from a StockHoldingInfo passed in through
 * parseRuntimeParam (value type 52). That object must be set before request, because the request
 * string reads its stock code and open date. The response's table_data rows become
 * PositionRecords, stored in reverse order. Each row can carry a flag; any non-zero flag replaces
 * the expense, income and fee totals with "??", and otherwise the totals are summed from the
 * records. The adapter holds its own copy of the records, refreshed after every response.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TitleStruct;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.TaskManager;
import unnamed.StockHoldingInfo;
import unnamed.RuntimeParam;
import unnamed.DateUtils;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.ViewFactory;

public class YKYiQingCangMingXi extends YKBasePage {
    private TextView yingkuiValue;
    private TextView yingkuiRatio;
    private TextView holdingDaysValue;
    private TextView cumulativeExpenseValue;
    private TextView cumulativeIncomeValue;
    private TextView tradeFeeValue;
    private ListView listView;
    private YKDataErrorView errorDataView;

    private PositionInfo jobInfo;
    private StockHoldingInfo summaryData;
    /**
     * Rows are inserted at index 0, so the list holds the reverse of the server order.
     */
    private List<PositionRecord> records = new ArrayList<PositionRecord>();
    private PositionAdapter historyAdapter;
    /**
     * Holds the summed transfer amounts of records whose business code passes isFailCode; its
     * absolute value is shown in the cumulative-expense field.
     */
    private double profitSum = 0;
    /**
     * Holds the summed transfer amounts of all other records; its absolute value is shown in the
     * cumulative-income field.
     */
    private double lossSum = 0;
    private double feeSum = 0;
    /**
     * Set by parseRecord when any record has a non-zero flag. Cleared by analyHistoryData whenever a
     * non-empty table replaces the records, so it reflects only the records currently held.
     */
    private boolean hasError = false;

    public YKYiQingCangMingXi(Context context) {
        super(context);
    }

    public YKYiQingCangMingXi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        yingkuiValue = (TextView) findViewById(R.id.yingkui_value);
        yingkuiRatio = (TextView) findViewById(R.id.yingkui_bili);
        holdingDaysValue = (TextView) findViewById(R.id.chigu_tianshu_value);
        cumulativeExpenseValue = (TextView) findViewById(R.id.leiji_zhichu_value);
        cumulativeIncomeValue = (TextView) findViewById(R.id.leiji_shouru_value);
        tradeFeeValue = (TextView) findViewById(R.id.jiaoyi_feiyong_value);

        listView = (ListView) findViewById(R.id.listview);
        historyAdapter = new PositionAdapter();
        listView.setAdapter(historyAdapter);

        errorDataView = (YKDataErrorView) findViewById(R.id.error_data_layout);

        // Passed to TaskManager when building the request parameters.
        jobInfo = PositionManager.getInstance().getCurrentPositionInfo();
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        holdingDaysValue.setTextColor(mTextDarkColor);
        cumulativeExpenseValue.setTextColor(mTextDarkColor);
        cumulativeIncomeValue.setTextColor(mTextDarkColor);
        tradeFeeValue.setTextColor(mTextDarkColor);
        if (listView != null) {
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            listView.setDividerHeight(1);
            listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        }
        findViewById(R.id.list_title_layout).setBackgroundColor(mTitleBarBgCol);
        findViewById(R.id.title).setBackgroundColor(mTitleBarBgCol);

        ((TextView) findViewById(R.id.yingkui_text)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chigu_tianshu_tv)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.leiji_zhichu_tv)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.leiji_shouru_tv)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.jiaoyi_feiyong_tv)).setTextColor(mTextLightColor);

        ((TextView) findViewById(R.id.jiaoyi_shijian_text)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chengjiao_jia_text)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.chengjiao_e_text)).setTextColor(mTextLightColor);
        ((TextView) findViewById(R.id.shixian_yingkui_text)).setTextColor(mTextLightColor);

        findViewById(R.id.slide_1).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_2).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_3).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_4).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_5).setBackgroundColor(mDiviserColor);
        findViewById(R.id.slide_center).setBackgroundColor(mDiviserColor);
    }

    @Override
    public void onForeground() {
        applyTheme();
        refreshSummary();
    }

    /**
     * Nothing changes while summaryData is null. When noData is set, placeholders are shown.
     * Otherwise a value starting with "-" is coloured blue and anything else, including a null
     * value, red; for example "-12.30" is blue and "5.00" is red.
     */
    private void refreshSummary() {
        if (summaryData != null) {
            if (summaryData.noData) {
                yingkuiValue.setText("??");
                yingkuiRatio.setText("??");
                yingkuiValue.setTextColor(mTextDarkColor);
                yingkuiRatio.setTextColor(mTextDarkColor);
                holdingDaysValue.setText("?? 天");
            } else {
                yingkuiValue.setText(summaryData.yingkuiValue);
                yingkuiRatio.setText(summaryData.yingkuiRatio);
                holdingDaysValue.setText(String.valueOf(summaryData.holdingDays) + "天");
                if (summaryData.yingkuiValue != null && summaryData.yingkuiValue.startsWith("-")) {
                    yingkuiValue.setTextColor(mNewBlueColor);
                    yingkuiRatio.setTextColor(mNewBlueColor);
                } else {
                    yingkuiValue.setTextColor(mNewRedColor);
                    yingkuiRatio.setTextColor(mNewRedColor);
                }
            }
        }
    }

    @Override
    public void onRemove() {
        // Only this page's list is cleared; the adapter keeps its copy until updateRecords runs
        // again.
        super.onRemove();
        records.clear();
    }

    @Override
    public void request() {
        // Sends the history query built by getRequestStr; the reply reaches parseSuccessExData.
        MiddlewareProxy.request(2152, 1101, getIntanceId(), getRequestStr());
    }

    /**
     * The first line names the host. The second holds the TaskManager parameters followed by stock
     * code and clear date, and a final line adds flag=post. summaryData must be non-null here.
     */
    private String getRequestStr() {
        StringBuffer requestBuilder = new StringBuffer();
        requestBuilder.append("Host=dataserver_qingcanggpmx").append("\n");
        requestBuilder.append(TaskManager.getInstance().getRequestParams(jobInfo));
        requestBuilder.append("&stock=").append(summaryData.stockCode);
        requestBuilder.append("&qcrq=").append(summaryData.openDate);
        requestBuilder.append("\nflag=post");
        return requestBuilder.toString();
    }

    @Override
    public void parseSuccessExData(JSONObject obj) {
        // A missing table_data gives null, which analyHistoryData ignores. The previous records
        // and error state are then kept, and the totals and list are rebuilt from them.
        analyHistoryData(obj.optJSONArray("table_data"));
        // Totals are summed only when no record is flagged. In the flagged case the old sums are
        // left alone, but refreshStatsViews shows "??" anyway.
        if (!hasError) {
            accumulateTotals(records);
        } else {
            errorDataView.showErrorLayout();
        }
        refreshStatsViews();
        // The adapter copies the list rather than sharing it, so it must be updated before
        // notifyDataSetChanged.
        historyAdapter.updateRecords(records);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty array leaves records and hasError unchanged. Otherwise both are reset, and
     * each row is inserted at index 0, so server rows A, B, C are stored as C, B, A. A row that is
     * not a JSON object throws, is logged and skipped.
     */
    public void analyHistoryData(JSONArray jSONArray) {
        if (jSONArray != null) {
            if (jSONArray.length() > 0) {
                records.clear();
                hasError = false;
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        PositionRecord position = parseRecord(jSONArray.getJSONObject(i));
                        records.add(0, position);
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }

    /**
     * Returns null only for a null object. Missing text fields become empty strings, and missing
     * numeric fields become 0 through the opt defaults; ywdm relies on optInt's own default of 0.
     */
    private PositionRecord parseRecord(JSONObject jSONObject) {
        PositionRecord position = null;
        if (jSONObject != null) {
            position = new PositionRecord();
            position.flag = jSONObject.optInt("flag", 0);
            // a non-zero flag on any record marks the whole result as unavailable
            if (!hasError && position.flag != 0) {
                hasError = true;
            }
            position.openDate = jSONObject.optString("jcrq");
            position.tradeDate = jSONObject.optString("jyrq");
            position.stockCode = jSONObject.optString("zqdm");
            position.stockName = jSONObject.optString("zqmc");
            position.businessName = jSONObject.optString("ywmc");
            position.tradePrice = jSONObject.optDouble("cjjg", 0);
            position.tradeVolume = jSONObject.optString("cjsl");
            position.holdingVolume = jSONObject.optInt("ccsl", 0);
            position.floatingProfit = jSONObject.optDouble("sxyk", 0);
            position.tradeFee = jSONObject.optDouble("jyfy", 0);
            position.transferAmount = jSONObject.optDouble("zjfss", 0);
            position.buyAmount = jSONObject.optDouble("mmje", 0);
            position.tradeTime = jSONObject.optString("cjsj");
            position.totalCost = jSONObject.optDouble("sumzycbbd", 0);
            position.businessCode = jSONObject.optInt("ywdm");
        }
        return position;
    }

    /**
     * Expense and income show absolute values, and the fee keeps its sign.
     */
    private void refreshStatsViews() {
        if (hasError) {
            cumulativeExpenseValue.setText("??");
            cumulativeIncomeValue.setText("??");
            tradeFeeValue.setText("??");
        } else {
            cumulativeExpenseValue.setText(String.valueOf(mDecimalFormat2.format(Math.abs(profitSum))));
            cumulativeIncomeValue.setText(String.valueOf(mDecimalFormat2.format(Math.abs(lossSum))));
            tradeFeeValue.setText(String.valueOf(mDecimalFormat2.format(feeSum)));
        }
    }

    private void resetTotals() {
        profitSum = 0.0;
        lossSum = 0.0;
        feeSum = 0.0;
    }

    /**
     * Resetting first keeps repeated responses from adding onto earlier sums. Example: two records
     * with transfer amounts -100 (isFailCode true) and 250 (false) and fees 1 and 2 give profitSum
     * -100, lossSum 250 and feeSum 3, shown as 100, 250 and 3.
     */
    private void accumulateTotals(List<PositionRecord> list) {
        resetTotals();
        if (list.size() > 0) {
            for (PositionRecord rec : list) {
                if (isFailCode(rec.businessCode)) {
                    profitSum += rec.transferAmount;
                } else {
                    lossSum += rec.transferAmount;
                }
                feeSum += rec.tradeFee;
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 52 holding a StockHoldingInfo is kept; other params leave summaryData
        // unchanged.
        if (param != null && param.getValueType() == 52) {
            Object obj = param.getValue();
            if (obj instanceof StockHoldingInfo) {
                summaryData = (StockHoldingInfo) obj;
            }
        }
    }

    /**
     * The middle view stacks the stock name over the stock code, adding each only when non-empty,
     * and is set only when summaryData exists. The refresh button on the right is always added and
     * calls request.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (summaryData != null) {
            int color = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = android.view.Gravity.CENTER;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(summaryData.stockName)) {
                TextView name = new TextView(getContext());
                name.setText(summaryData.stockName);
                name.setTextColor(color);
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.title_middle_textsize));
                linearLayout.addView(name, params);
            }
            if (!TextUtils.isEmpty(summaryData.stockCode)) {
                TextView code = new TextView(getContext());
                code.setText(summaryData.stockCode);
                code.setTextColor(color);
                code.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.title_small_textsize));
                linearLayout.addView(code, params);
            }
            titleStruct.setMiddleView(linearLayout);
        }
        View refreshView = ViewFactory.createTitleImageView(getContext(), R.drawable.hk_refresh_img);
        titleStruct.setRightView(refreshView);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasReporter.report("refresh");
                request();
            }
        });
        return titleStruct;
    }

    /**
     * Filled from the JSON keys in parseRecord; flag drives the placeholder rows and the error
     * state.
     */
    class PositionRecord {
        String openDate;    // 建仓日期
        String tradeDate;   // 交易日期
        String stockCode;   // 证券代码
        String stockName;   // 证券名称
        String businessName;    // 业务名称
        double tradePrice;  // 成交价格
        String tradeVolume; // 成交数量
        int holdingVolume;  // 持仓数量
        double floatingProfit;
        double tradeFee;    // 交易费用
        double transferAmount;  // 资金发生数
        double buyAmount;
        String tradeTime;   // 成交时间
        double totalCost;
        int flag;
        int businessCode;   // 业务代码
    }

    /**
     * Caches the six row TextViews in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView nameText;
        TextView dateText;
        TextView priceText;
        TextView volumeText;
        TextView valueText;
        TextView profitText;
    }

    /**
     * Holds a private copy filled by updateRecords; getItem returns null and every id is 0, so
     * rows are found only by position.
     */
    class PositionAdapter extends BaseAdapter {
        List<PositionRecord> records = new ArrayList<PositionRecord>();

        public void updateRecords(List<PositionRecord> list) {
            records.clear();
            records.addAll(list);
        }

        @Override
        public int getCount() {
            return records != null ? records.size() : 0;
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
            ViewHolder holder;
            // Views and fixed text colours are set only when a row is inflated. profitText colour
            // is set in bindRow because it changes with each record.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_wtyk_chicangmingxi_listitem, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.col1_1);
                holder.nameText.setTextColor(mTextDarkColor);
                holder.dateText = (TextView) convertView.findViewById(R.id.col1_2);
                holder.dateText.setTextColor(mTextLightColor);
                holder.priceText = (TextView) convertView.findViewById(R.id.col2_1);
                holder.priceText.setTextColor(mTextDarkColor);
                holder.volumeText = (TextView) convertView.findViewById(R.id.col2_2);
                holder.volumeText.setTextColor(mTextDarkColor);
                holder.valueText = (TextView) convertView.findViewById(R.id.col3);
                holder.valueText.setTextColor(mTextDarkColor);
                holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeituoGeneralTextsize);
                holder.profitText = (TextView) convertView.findViewById(R.id.col4);
                holder.profitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeituoGeneralTextsize);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindRow(holder, position);
            // Set on every bind, for recycled rows as well as new ones.
            convertView.setBackgroundResource(mListItemBgRes);
            return convertView;
        }

        private void bindRow(ViewHolder holder, int position) {
            PositionRecord record = records.get(position);
            // Row 0, the last server row, is labelled "清仓" and the final row "建仓"; rows in between
            // show the business name. With a single record the first check wins and it shows "清仓".
            if (position == 0) {
                holder.nameText.setText("清仓");
            } else if (position == records.size() - 1) {
                holder.nameText.setText("建仓");
            } else {
                holder.nameText.setText(record.businessName);
            }
            // Unflagged rows reformat the trade date from yyyyMMdd to yyyy-MM-dd. Profit appears
            // only for codes accepted by isCalCode, blue when negative and red otherwise; for
            // example -3.2 is blue.
            if (record.flag == 0) {
                holder.dateText.setText(DateUtils.formatDate(record.tradeDate, "yyyyMMdd", "yyyy-MM-dd"));
                holder.priceText.setText(String.valueOf(mDecimalFormat3.format(record.tradePrice)));
                holder.volumeText.setText(String.valueOf(record.tradeVolume));
                holder.valueText.setText(String.valueOf(mDecimalFormat2.format(record.buyAmount)));
                if (isCalCode(record.businessCode)) {
                    holder.profitText.setText(String.valueOf(mDecimalFormat2.format(record.floatingProfit)));
                    if (record.floatingProfit < 0) {
                        holder.profitText.setTextColor(mNewBlueColor);
                    } else {
                        holder.profitText.setTextColor(mNewRedColor);
                    }
                } else {
                    holder.profitText.setText("");
                }
            } else {
                holder.dateText.setText("??");
                holder.priceText.setText("??");
                holder.volumeText.setText("??");
                holder.valueText.setText("??");
                holder.profitText.setTextColor(mTextDarkColor);
                if (isSellOrClear(record.businessName)) {
                    holder.profitText.setText("??");
                } else {
                    holder.profitText.setText("");
                }
            }
        }
    }
}
