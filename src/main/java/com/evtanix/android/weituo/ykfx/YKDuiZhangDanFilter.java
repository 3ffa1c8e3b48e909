/*
 * Shows a statement page of fund-flow records, grouped by month in an expandable list whose group
 * header stays pinned at the top. parseRuntimeParam stores the record type and the earliest start
 * time, builds a Requester and sends the first request. Before each request, getRequestBaseStr
 * either moves to the next page or steps back one date range. Requester.receive passes each
 * response through ResultHandler to handleResponse on the handler's looper; parseData turns it
 * into records and showData merges them into groups and dataByMonth, which DataAdapter reads. The
 * footer and the empty-state text both let the user send the next request, and a delayed message
 * shows a timeout toast if no response arrives within REQUEST_TIME_OUT.
 */
package com.evtanix.android.weituo.ykfx;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.ComponentHost;
import unnamed.CustomToast;
import unnamed.DialogUtils;
import unnamed.AccountProvider;
import unnamed.FundRecord;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.JsonDataStruct;
import unnamed.DateUtils;
import unnamed.CbasReporter;
import unnamed.Logger;

/**
 * 
 * 我的对账：盈亏中的对账单。
 * 
 */
public class YKDuiZhangDanFilter extends RelativeLayout implements ComponentPage, ContainerLifecycle,
        ComponentHost, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /** 页面标题 */
    private String title = "";

    /**
     * Earliest date the query may reach, taken from the "starttime" runtime extra. isBeforeStart
     * compares dates against it as numbers, and the request sends it in place of a range start
     * that falls earlier.
     */
    private String startTime;

    public static final String TEXT_QUERY = "点击查询";

    /** 跳转页面哪种类型 */
    private String requestType;

    /** 时间 */
    private String startDate, endDate;

    /** 按月分组 */
    private List<MonthGroup> groups = new ArrayList<MonthGroup>();

    /**
     * Records keyed by the yyyyMM month of their trade date. Each key matches the month of one
     * MonthGroup, and DataAdapter finds a group's children through that key.
     */
    private Map<String, ArrayList<FundRecord>> dataByMonth = new HashMap<String, ArrayList<FundRecord>>();

    private PinnedHeaderExpandableListView listView;

    /**
     * Footer row below the list. updateFooter rewrites its text and click action after a response
     * that has records, and after an empty page once records are already shown.
     */
    private TextView footerView;

    private DataAdapter adapter;

    private RelativeLayout noDataLayout;

    private ImageView noDataImage;

    private TextView noDataText;

    /**
     * Created in parseRuntimeParam and null before that, so every click handler checks it before
     * requesting.
     */
    private Requester requester;

    /**
     * Page within the current date range. 0 means nothing has been requested yet, which
     * hasMorePages treats as more to fetch.
     */
    private int pageNo = 0;

    /**
     * The "total" value of the last parsed response, compared against pageNo to decide whether
     * another page exists. It is reset to 0 when the query moves to an earlier range.
     */
    private int totalCount = 0;

    /** 存储查询的年数 */
    private int yearCount = 1;

    /**
     * Bound to the looper of the thread that constructs this view, so response and timeout
     * messages are handled on that thread. The handler holds this view only through a weak
     * reference.
     */
    private ResultHandler handler = new ResultHandler(Looper.myLooper(), this);

    public YKDuiZhangDanFilter(Context context) {
        super(context);
    }

    public YKDuiZhangDanFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Detaches the pinned-header listener and cancels the requester. Cancelling also drops any
     * queued result or timeout message, so neither reaches the view after removal.
     */
    @Override
    public void onRemove() {
        // 注销组件时，取消监听
        if (listView != null)
            listView.setOnHeaderUpdateListener(null);
        if (requester != null) {
            requester.cancel();// 解除注册
        }
    }

    /**
     * 无数据时显示提示信息
     * 
     */
    private void showEmptyState() {
        // If the range before the current one would end earlier than startTime, there is nothing
        // older to ask for, so the text gets no click action.
        if (isBeforeStart(DateUtils.getPreviousEndDate(startDate))) {// 以前界面显示无更多记录，不能点击查询
            String textString = getResources().getString(R.string.dzd_no_data_filter);
            noDataImage.setVisibility(View.VISIBLE);
            noDataText.setText(textString);
            noDataText.setOnClickListener(null);
        }
        else {
            noDataImage.setVisibility(View.VISIBLE);
            // Formats the current yearCount into the prompt and colors the TEXT_QUERY phrase.
            // highlightText yields null when the resource text lacks that phrase, which leaves the
            // TextView blank.
            String textString = String.format(getResources().getString(R.string.dzd_more_data_year_type), "" + yearCount);
            noDataText.setText(highlightText(textString, TEXT_QUERY));
            noDataText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requester != null) {
                        // getRequestBaseStr decides the paging of this request from pageNo and
                        // totalCount, either the next page or the previous date range.
                        requester.request();// 再次请求
                        CbasReporter.report(1,"nextyear.nothing", null, true);
                    }
                }
            });
        }
        // Hiding the list keeps later empty responses in this branch of handleResponse instead of
        // the footer branch, which needs a visible list.
        noDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three footer states: another page remains in this range, a prompt to query
     * the previous range, or a final no-more-records message once that range would end before
     * startTime.
     */
    private void updateFooter() {
        if (hasMorePages()) {// 有更多记录
            String view = getResources().getString(R.string.dzd_more_data);
            footerView.setText(view);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requester != null) {
                        CbasReporter.report(1,"nextsuite", null, true);
                        requester.request();// 再次请求
                    }
                }
            });
        }
        else {// 无更多记录
            if (isBeforeStart(DateUtils.getPreviousEndDate(startDate))) {// 以前界面显示无更多记录，不能点击查询
                String textString = getResources().getString(R.string.dzd_no_data);
                footerView.setText(textString);
                // Turns off clicks so no further request can be made from the footer.
                footerView.setClickable(false);
            }
            else {
                String textString = String.format(getResources().getString(R.string.dzd_more_data_year), "" + yearCount);
                footerView.setText(highlightText(textString, TEXT_QUERY));
                footerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requester != null) {
                            CbasReporter.report(1,"nextyear.ending", null, true);
                            requester.request();// 再次请求
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置点击查询部分颜色，找不到匹配文字时返回null
     */
    private SpannableStringBuilder highlightText(String str, String matchStr) {
        // Example: if TEXT_QUERY starts at index 10, the span covers indices 10 to 14, because the
        // phrase is four characters long.
        int matchIndex = str.indexOf(matchStr);
        if (matchIndex > -1) {
            int matchEndIndex = matchIndex + matchStr.length();
            return HexinUtils.getSpannbleString(getContext(), str, matchIndex, matchEndIndex,
                    R.color.new_blue);
        }
        return null;
    }

    @Override
    public void onForeground() {
        // Applies the theme colors again each time the page comes to the foreground, so a theme
        // change made while it was in the background takes effect.
        initTheme();
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only once inflation has finished, since findViewById cannot
        // find them before that.
        initView();
    }

    /**
     * 设置view
     * 
     */
    public void initView() {
        // 设置listview
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.dzd_filter_listview);
        listView.setGroupIndicator(null);
        // This view supplies the pinned header and binds it through getPinnedHeader and
        // updatePinnedHeader.
        listView.setOnHeaderUpdateListener(this);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        listView.setChildDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg)));
        listView.setFooterDividersEnabled(false);
        listView.setmIsNeedMeaSure(true);// 设置需要测量
        // Stays invisible until showData has records. handleResponse reads this visibility to tell
        // a first empty answer from a later one.
        listView.setVisibility(View.INVISIBLE);

        // listview适配器
        adapter = new DataAdapter();

        // 添加footer
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shen_gou_bottom_height));
        footerView = new TextView(getContext());
        footerView.setLayoutParams(lp);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));
        // The footer is added before setAdapter, which older ListView versions require, and is
        // marked not selectable.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        // 无数据提示语
        noDataLayout = (RelativeLayout) findViewById(R.id.filter_nodata);
        noDataImage = (ImageView) noDataLayout.findViewById(R.id.imag_dzd_nodata);
        noDataImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_no_record));
        noDataText = (TextView) noDataLayout.findViewById(R.id.tv_dzd_nodata);
        noDataText.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_account_text_color));

        // 帮助内容
        RelativeLayout dzdhelp = (RelativeLayout) findViewById(R.id.dzdhelp);
        // The help area reports the click under the id "des" and then opens the help dialog.
        dzdhelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasReporter.report(1,"des", null,true);
                showHelpDialog();
            }
        });
        ImageView help = (ImageView) findViewById(R.id.img_dzdhelp);
        help.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_help));
    }

    /**
     * 帮助内容显示对话框
     * 
     */
    private void showHelpDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_dzd_help, null);
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));
        Dialog dlg = DialogUtils.createDialog(getContext(), view);
        // A touch outside the dialog dismisses it.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * 初始化主题
     * 
     */
    public void initTheme() {
        // Colors only the fixed header row and its divider. List rows get their colors when the
        // adapter binds them.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
        int colorTextBlack = ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color);
        int colorLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        findViewById(R.id.head).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
        ((TextView) findViewById(R.id.head1)).setTextColor(colorTextBlack);
        ((TextView) findViewById(R.id.head2)).setTextColor(colorTextBlack);
        ((TextView) findViewById(R.id.head3)).setTextColor(colorTextBlack);
        findViewById(R.id.slide5).setBackgroundColor(colorLine);
    }

    /**
     * Reads groups for the group rows and dataByMonth for the children. Both must be updated
     * together before notifyDataSetChanged is called.
     */
    class DataAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The group's month key selects its record list. showData creates that list whenever
            // it adds the month's first record.
            return dataByMonth.get(groups.get(groupPosition).month).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataByMonth.get(groups.get(groupPosition).month).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions. This class only appends to groups and to the record lists, so
            // existing positions do not shift, in line with hasStableIds returning true.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // On first use the row is inflated and its views are cached in a holder. A recycled
            // row reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_listitem, null);
                convertView
                        .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_groupview_bg_color));
                holder.dateText = (TextView) convertView.findViewById(R.id.dzd_date);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.dzd_img);
                convertView.setTag(holder);
            }
            else {
                holder = (GroupHolder) convertView.getTag();
            }
            MonthGroup group = groups.get(groupPosition);
            holder.dateText.setText(DateUtils.formatDate(group.month, "yyyy年MM月", false));
            holder.dateText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.weituo_change_account_title));
            // The arrow follows the expansion state in the same way as in bindGroupHeader, so the
            // pinned header and the group row look alike.
            if (isExpanded)
                holder.arrowIcon.setImageResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.duizhangdan_arrow_up));
            else
                holder.arrowIcon.setImageResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.duizhangdan_arrow_down));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_data_listitem,
                        null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.imag_dzd_data);
                holder.nameText = (TextView) convertView.findViewById(R.id.dzd_zqmc);
                holder.dateText = (TextView) convertView.findViewById(R.id.dzd_jyrq);
                holder.priceText = (TextView) convertView.findViewById(R.id.dzd_cjjg);
                holder.countText = (TextView) convertView.findViewById(R.id.dzd_cjsl);
                holder.amountText = (TextView) convertView.findViewById(R.id.dzd_zjfss);
                holder.feeText = (TextView) convertView.findViewById(R.id.dzd_fy);
                convertView.setTag(holder);
            }
            else {
                holder = (ChildHolder) convertView.getTag();
            }
            convertView.findViewById(R.id.dzd_data_divier).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_divider_color));
            FundRecord record = (FundRecord) getChild(groupPosition, childPosition);
            // Icons are defined only for op types 3 to 6.
            switch (record.opType) {// 图标
            case 3:
                holder.typeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.duizhangdan_new));
                break;
            case 4:
                holder.typeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.duizhangdan_yin));
                break;
            case 5:
                holder.typeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.duizhangdan_red));
                break;
            case 6:
                holder.typeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.duizhangdan_other));
                break;
            }
            // Op type 4 shows the business name alone. Every other type joins the business name
            // and the security name with a dash.
            if (record.opType == 4)
                holder.nameText.setText(record.businessName);
            else
                holder.nameText.setText(record.businessName + "-" + record.stockName);
            // Trade date and deal time are joined for parsing. For example, 20230615 and 09:31:05
            // become 06-15 09:31.
            holder.dateText.setText(DateUtils.convertFormat(record.tradeDate + " " + record.dealTime, "yyyyMMdd HH:mm:ss",
                    "MM-dd HH:mm"));
            // The price is shown with three decimals, so 10.5 becomes 10.500. The count is printed
            // as a plain integer.
            holder.priceText.setText(mDecimalFormatThree.format(record.dealPrice));
            holder.countText.setText(record.dealCount + "");
            // The fee is the raw string from the response and is not reformatted.
            holder.feeText.setText(record.fee);

            // 设置主题的颜色，字型颜色
            holder.nameText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_new_fontcolor));
            holder.dateText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.costline_guide_textcolor_gray));
            holder.priceText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_new_fontcolor));
            holder.countText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_new_fontcolor));

            // The sign of the amount picks the color. A positive amount gets a leading plus, so
            // 1234.5 shows as +1234.50. A negative amount keeps its own minus, so -20 shows as
            // -20.00. Zero shows 0.00 in the title color.
            if (record.amount > 0) {
                holder.amountText.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.ggt_cj_text_color));
                holder.amountText.setText("+" + mDecimalFormatTwo.format(record.amount));
            }
            else if (record.amount < 0) {
                holder.amountText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                holder.amountText.setText(mDecimalFormatTwo.format(record.amount));
            }
            else {
                holder.amountText.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.weituo_change_account_title));
                holder.amountText.setText(mDecimalFormatTwo.format(record.amount));
            }

            holder.feeText.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.costline_guide_textcolor_gray));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * One month section of the list. Equality compares only the month string, which lets
     * groups.contains and groups.indexOf find an existing month.
     */
    class MonthGroup {
        String month;

        @Override
        public boolean equals(Object o) {
            MonthGroup another = (MonthGroup) o;
            return TextUtils.equals(month, another.month);
        }
    }

    static class GroupHolder {
        TextView dateText;

        ImageView arrowIcon;
    }

    static class ChildHolder {
        ImageView typeIcon;

        TextView nameText;

        TextView dateText;

        TextView priceText;

        TextView countText;

        TextView amountText;

        TextView feeText;
    }

    /**
     * 对账单请求
     * 
     */
    class Requester implements DataReceiver2 {
        /**
         * Unregisters the requester and clears the pending timeout. It then posts JSON data as
         * message 1, so handleResponse runs on the handler's looper. Data of any other type is
         * dropped without a message.
         */
        @Override
        public void receive(DataStruct data) {
            InstanceManager.removeInstance(this);
            handler.removeMessages(2);
            if (data instanceof JsonDataStruct) {
                Message mess = new Message();
                mess.what = 1;
                mess.obj = data;
                handler.sendMessage(mess);
            }
        }

        @Override
        public void request() {
            // Building the request string moves the paging state forward, so each call asks for
            // the next page or the previous range.
            MiddlewareProxy.request(2158, 1101,
                    HexinUtils.getInstanceid(this), getRequestStr());
            // Arms the timeout: message 2 fires after REQUEST_TIME_OUT milliseconds unless receive
            // or cancel removes it first.
            handler.sendEmptyMessageDelayed(2, REQUEST_TIME_OUT);
        }

        public void cancel() {
            InstanceManager.removeInstance(this);
            if (handler != null) {
                // Passing null removes every queued message, both results and timeouts.
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    /**
     * 用来避免出现潜在的泄露
     * 
     */
    static class ResultHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the view alive. Each case checks the
         * reference before using it.
         */
        private final WeakReference<YKDuiZhangDanFilter> filterRef;

        public ResultHandler(android.os.Looper looper, YKDuiZhangDanFilter filter) {
            super(looper);
            filterRef = new WeakReference<YKDuiZhangDanFilter>(filter);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            // Message 1 carries a response; message 2 is the timeout armed by Requester.request.
            case 1:
                if (filterRef.get() != null) {
                    DataStruct response = (DataStruct) message.obj;
                    filterRef.get().handleResponse(response);
                }
                break;
            case 2:
                if (filterRef.get() != null) {
                    filterRef.get().showTimeout();
                }
                break;
            }
        }

    }

    public static final int HANDLER_REQUEST_TIME_OUT = 2;// 对账单请求超时

    /**
     * 20 000 milliseconds.
     */
    public static final int REQUEST_TIME_OUT = 20 * 1000;// 对账单请求超时

    /**
     * 对账单请求超时显示
     * 
     */
    private void showTimeout() {
        // Shows a toast and nothing else. The list, the footer and the paging fields are left
        // untouched.
        CustomToast.makeText(getContext(),
                getResources().getString(R.string.dzd_timeout), 1000,
                4, Gravity.CENTER, 0).show();
    }

    /**
     * 解析返回的对账单json格式的数据信息
     */
    public List<FundRecord> parseData(JSONObject json) {
        List<FundRecord> records = new ArrayList<FundRecord>();
        // A null object gives an empty list and leaves totalCount unchanged.
        if (json != null) {
            JSONArray array = json.optJSONArray("table_data");
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Array items that are not objects are skipped. Fields missing from an item
                    // take the org.json defaults: an empty string for text, 0 for integers and NaN
                    // for doubles.
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        FundRecord record = new FundRecord();
                        record.tradeDate = item.optString("jyrq");// 交易日期
                        record.fundAccount = item.optString("zjjc");// 资金资金帐号
                        record.opType = item.optInt("op");// 操作类型
                        record.stockName = item.optString("zqmc");// 证券名称
                        record.amount = item.optDouble("zjfss");// 资金发生数
                        record.balance = item.optDouble("zjye");// 资金余额
                        record.fee = item.optString("fy");// 费用
                        record.dealTime = item.optString("cjsj");// 成交时间
                        record.dealCount = item.optInt("cjsl");// 成交数量
                        record.stockCode = item.optString("zqdm");// 证券代码
                        record.dealPrice = item.optDouble("cjjg");// 成交价格
                        record.businessName = item.optString("ywmc"); // 业务名称
                        records.add(record);
                    }
                }
            }
            // totalCount is set even when table_data is empty, so hasMorePages sees the latest
            // total. A missing "total" gives 0.
            totalCount = json.optInt("total");// 总共纪录数
        }
        return records;
    }

    /**
     * 解析请求返回的对账单json格式的数据信息，显示对账单记录
     */
    private void handleResponse(DataStruct response) {
        if (response != null && response instanceof JsonDataStruct) {
            String json = ((JsonDataStruct) response).getJsonData();
            // The request asks for encode=snappy, so the text goes through
            // HexinUtils.uncompressedJsonData before it is parsed.
            json = HexinUtils.uncompressedJsonData(json);
            try {
                JSONObject object = new JSONObject(json);
                String code = object.optString("error_code");
                JSONObject exData = object.optJSONObject("ex_data");
                // Only error_code "0" is handled. Any other code, like a JSON parse error, leaves
                // the view unchanged.
                if (TextUtils.equals(code, "0")) {
                    List<FundRecord> records = parseData(exData);
                    if (records.size() > 0) {
                        showData(records);
                    }
                    else {
                        // An empty page after records are already on screen only refreshes the
                        // footer. Otherwise the empty-state panel is shown.
                        if (groups.size() > 0 && listView.getVisibility() == View.VISIBLE) {// 查询没数据，底部显示无更多记录
                            updateFooter();
                            adapter.notifyDataSetChanged();// 重新刷新
                        }
                        else {// 第一次查询没数据
                            showEmptyState();
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * 数据集显示
     */
    private void showData(List<FundRecord> records) {
        // A month gets its group when its first record appears, so group order follows the order
        // of the responses. Records for a month already loaded, even by an earlier page, are
        // appended to that month's existing list.
        for (FundRecord record : records) {
            String month = DateUtils.formatDate(record.tradeDate, "yyyyMM", true);// 获取类型月分，分类
            MonthGroup group = new MonthGroup();
            group.month = month;
            if (!groups.contains(group)) {
                groups.add(group);
            }
            if (dataByMonth.containsKey(month)) {
                dataByMonth.get(month).add(record);// 按月分组
            }
            else {
                ArrayList<FundRecord> list = new ArrayList<FundRecord>();
                list.add(record);
                dataByMonth.put(month, list);
            }
        }
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The adapter is refreshed before expandMatchingGroups runs, so expandGroup sees the new
        // group count.
        adapter.notifyDataSetChanged();// 重新刷新
        updateFooter();
        expandMatchingGroups();
    }

    /**
     * 根据时间自动展开
     * 
     */
    private void expandMatchingGroups() {
        // Expands only the months inside the current startDate to endDate range. Groups from
        // earlier ranges keep whatever state the user left them in. indexOf finds each position
        // through MonthGroup.equals.
        for (MonthGroup group : groups) {
            int groupPosition = groups.indexOf(group);
            if (isInRange(group.month) && !listView.isGroupExpanded(groupPosition)) {
                listView.expandGroup(groupPosition);
            }
        }
    }

    /**
     * Both bounds are reduced to yyyyMM and compared as numbers. For example, with bounds 202301
     * and 202312, month 202306 is in range and 202212 is not. Any value that is not numeric gives
     * false.
     */
    private boolean isInRange(String month) {
        // 计算开始时间和结束时间判断
        String startDate = DateUtils.formatDate(this.startDate, "yyyyMM", true);
        String endDate = DateUtils.formatDate(this.endDate, "yyyyMM", true);
        return HexinUtils.isNumerical(startDate) && HexinUtils.isNumerical(endDate) &&
                HexinUtils.isNumerical(month) && Long.parseLong(month) >= Long.parseLong(startDate) &&
                Long.parseLong(month) <= Long.parseLong(endDate);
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
        // The type and start time are read only when the value is a String. The Requester is
        // always created, but the first request is sent only when both values are present.
        if (param != null && (param.getValue() instanceof String)) {
            requestType = (String) param.getValue();
            startTime = (String) param.getExtra("starttime");
        }
        requester = new Requester();
        if (requestType != null && startTime != null) {
            requester.request();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Types 3, 4 and 5 each pick a title. Any other non-null type keeps the current title,
        // which is empty at first.
        if (requestType != null) {
            switch (requestType) {
            case "3":
                title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
                break;
            case "4":
                title = getResources().getString(R.string.wt_menu_yzzz);
                break;
            case "5":
                title = getResources().getString(R.string.dzd_pop_fhsg_text);
                break;
            }
            titleStruct.setTitle(title);
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * 格式化数字格式
     */
    public DecimalFormat mDecimalFormatTwo = new DecimalFormat("#0.00");

    public DecimalFormat mDecimalFormatThree = new DecimalFormat("#0.000");

    // 请求格式
    private String getRequestStr() {
        // The request has a host line, then the Url line from getRequestBaseStr with encode=snappy
        // appended, then a flag line.
        StringBuilder sb = new StringBuilder();
        sb.append("Host=xcs_analysis\n").append(getRequestBaseStr()).append("&encode=snappy").append("\nflag=get");
        return sb.toString();
    }

    private String getRequestBaseStr() {
        // Example: on the first call pageNo is 0, so it becomes 1, and because yearCount is still
        // 1 the end date comes from the account date. If that response has a total of 3, the next
        // calls use pages 2 and 3. After page 3, pageNo is no longer below 3, so yearCount becomes
        // 2, pageNo resets to 1 and a new end date is taken from the old startDate.
        if (hasMorePages()) {// 有更多页，页码加一
            pageNo += 1;
        }
        else {
            yearCount++;
            pageNo = 1;
            totalCount = 0;
            // endDate is derived from the old startDate before startDate is recomputed below, so
            // the new range lies just before the old one.
            endDate = DateUtils.getPreviousEndDate(startDate);
        }

        if (yearCount == 1) {// 第一次查询
            endDate = AccountProvider.getInstance().getDate(true, true);
        }

        startDate = DateUtils.getRangeStartDate(endDate);
        PositionInfo pos = PositionManager.getInstance().getCurrentPosition();
        // With no current position the base string is empty. When the range would begin before
        // startTime, startTime is sent as the start date instead. Each page holds up to 200
        // records.
        return pos != null ? String.format(
                "Url=capitalinfo/info/filtration?userid=%1$s&zjzh=%2$s&qsid=%3$s"
                        + "&startdate=%4$s&enddate=%5$s&terminal=2&version=3.0&type=%6$s"
                        + "&pageno=%7$s&pagesize=200",
                MiddlewareProxy.getUserId(),
                pos.capitalAccount,
                pos.marketId,
                isBeforeStart(startDate) ? startTime : startDate,
                endDate, requestType, pageNo + "") : "";
    }

    /**
     * 是否还有更多
     * 
     * @return true 有更多记录，false 无更多记录
     */
    private boolean hasMorePages() {
        // True before the first request (pageNo 0) and while pageNo is below the response total.
        // For example, pageNo 2 with a total of 3 gives true, and pageNo 3 gives false.
        return (pageNo == 0 || pageNo < totalCount);
    }

    /**
     * 查询时间是否早于开始时间
     */
    private boolean isBeforeStart(String date) {
        // If either the date or startTime is not numeric, the result is false, so older ranges are
        // not blocked.
        return HexinUtils.isNumerical(date) && HexinUtils.isNumerical(startTime)
                && (double) Long.parseLong(date) < Long.parseLong(startTime);
    }

    /**
     * 设置浮动头布局
     */
    @Override
    public View getPinnedHeader() {
        // Uses the same layout as the group rows, so bindGroupHeader can find the date and arrow
        // views in it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_listitem, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 更新浮动头
     */
    @Override
    public void updatePinnedHeader(View headerView, int position) {
        // A negative position means there is no group to show, and the header is left as it is.
        if (headerView != null && position >= 0) {
            bindGroupHeader(position, headerView);
        }
    }

    /**
     * 数据绑定状态
     */
    private void bindGroupHeader(final int position, View headerView) {
        boolean isExpanded = listView.isGroupExpanded(position);
        MonthGroup group = groups.get(position);
        headerView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.dzd_groupview_bg_color));
        TextView dateView = (TextView) headerView.findViewById(R.id.dzd_date);
        ImageView img = (ImageView) headerView.findViewById(R.id.dzd_img);
        dateView.setText(DateUtils.formatDate(group.month, "yyyy年MM月", false));
        dateView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_change_account_title));
        if (isExpanded) {// 展开
            img.setImageResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.duizhangdan_arrow_up));
        }
        else {// 折叠
            img.setImageResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.duizhangdan_arrow_down));
        }
        // The listener is replaced on every bind, so a click toggles the group that is pinned at
        // that moment.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listView.isGroupExpanded(position)) {
                    listView.expandGroup(position);
                }
                else {
                    listView.collapseGroup(position);
                }
            }
        });
    }

    @Override
    public String onComponentCreateCbasId(String defaultId) {
        // An unknown non-null type gives "". Only a missing type falls back to defaultId.
        String cbasID = "";
        // Each known type maps to its own id; for example "4" gives jiaoyi_liushui_yzzz_agu.
        if (requestType != null) {
            switch (requestType) {
            case "3":// 新股申购
                cbasID = "jiaoyi_liushui_xgsg_agu";
                break;
            case "4":
                cbasID = "jiaoyi_liushui_yzzz_agu";
                break;
            case "5":
                cbasID = "jiaoyi_liushui_fhsg_agu";
                break;
            }
        }
        else
            cbasID = defaultId;
        return cbasID;
    }
}
