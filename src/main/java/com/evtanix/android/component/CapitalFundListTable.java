/*
 * Shows a list of fund holdings, one DayRatioModel per row, inside a linear layout whose list and
 * title bar come from the inflated XML. Callers pass new rows to notifySetData, which posts them
 * as message 1 to a handler. The handler hands the list to the inner adapter, whose getView
 * recycles row views through a view holder and colours each row by the sign of the day's ratio.
 * Message 0 scrolls an enclosing HXCapitalScrollView to the top. Tapping a row reports a click
 * event and jumps to an action built from the fund code and the user's ids.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXCapitalScrollView;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.android.view.chicang.DayRatioModel;
import com.evtanix.android.view.chicang.MytradeFundListTitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.JumpUtil;
import unnamed.RzrqUtils;
import unnamed.StatReporter;

public class CapitalFundListTable extends LinearLayout implements OnItemClickListener {
    private HXNoScrollListView listView;
    private ItemAdapter adapter;
    private MytradeFundListTitleBar titleBar;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs this view; lists posted from other threads reach the adapter there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The scroll view must be exactly three levels up: host's parent and
                    // grandparent are both LinearLayouts, then comes the HXCapitalScrollView; any
                    // other shape does nothing.
                    View parent = (View) CapitalFundListTable.this.host.getParent();
                    if (parent != null && (parent instanceof LinearLayout)) {
                        parent = (View) parent.getParent();
                        if (parent != null && (parent instanceof LinearLayout)) {
                            parent = (View) parent.getParent();
                            if (parent != null && (parent instanceof HXCapitalScrollView)) {
                                ((HXCapitalScrollView) parent).scrollTo(0, 0);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                    Object obj = msg.obj;
                    if (obj != null) {
                        try {
                            if (obj instanceof ArrayList) {
                                ArrayList<DayRatioModel> items = (ArrayList) obj;
                                if (items != null) {
                                    CapitalFundListTable.this.adapter.setItems(items);
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            CapitalFundListTable.this.clearData();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Read only inside handleMessage, which runs after construction, so it is already set when the
     * handler uses it even though it is declared after the handler.
     */
    private CapitalFundListTable host = this;

    static class ViewHolder {
        TextView fundName;
        TextView marketValue;
        TextView todayRatio;
        TextView netValue;
        TextView totalIncome;
        TextView tradeDate;

        ViewHolder() {
        }
    }

    class ItemAdapter extends BaseAdapter {
        /**
         * The list passed to setItems is kept as given; null means zero rows.
         */
        private ArrayList<DayRatioModel> items;

        public ItemAdapter() {
        }

        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        public void setItems(ArrayList<DayRatioModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public Object getItem(int position) {
            // Returns null for a position at or past the end, and onItemClick checks for that
            // before it reads the fund code.
            return (this.items == null || position >= this.items.size()) ? null : this.items.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates with a null root and caches the six cell views in a holder stored as the
            // tag, so recycled rows skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CapitalFundListTable.this.getContext()).inflate(R.layout.view_capitalholdingfundlist, null);
                viewHolder.fundName = (TextView) convertView.findViewById(R.id.fundholding);
                viewHolder.marketValue = (TextView) convertView.findViewById(R.id.currentmarket_value);
                viewHolder.todayRatio = (TextView) convertView.findViewById(R.id.todaylossratio);
                viewHolder.netValue = (TextView) convertView.findViewById(R.id.lastnetvalue);
                viewHolder.totalIncome = (TextView) convertView.findViewById(R.id.totalincome);
                viewHolder.tradeDate = (TextView) convertView.findViewById(R.id.tradeDate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!(this.items == null || position >= this.items.size())) {
                bindView(viewHolder, this.items.get(position));
            }
            // The themed background is set on every call, including recycled rows, and even when
            // the position has no item to bind.
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(CapitalFundListTable.this.getContext(), R.drawable.cell_bg_selector));
            return convertView;
        }

        private void bindView(ViewHolder holder, DayRatioModel model) {
            if (model != null && holder != null) {
                // One colour from today's ratio is applied to all six cells, so the whole row
                // reads as up, down or flat.
                int flowColor = getRateColor(model.getTodayRatio());
                holder.fundName.setText(model.getFundName());
                holder.fundName.setTextColor(flowColor);
                holder.marketValue.setText(RzrqUtils.formatValue(model.getMarketValue()));
                holder.marketValue.setTextColor(flowColor);
                holder.todayRatio.setText(RzrqUtils.formatValue(model.getTodayRatio()));
                holder.todayRatio.setTextColor(flowColor);
                holder.netValue.setText(RzrqUtils.formatValue(model.getNetValue()));
                holder.netValue.setTextColor(flowColor);
                holder.totalIncome.setText(RzrqUtils.formatValue(model.getTotalIncome()));
                holder.totalIncome.setTextColor(flowColor);
                holder.tradeDate.setText(formatDate(model.getTradeDate()));
                holder.tradeDate.setTextColor(flowColor);
            }
        }

        // converts "yyyyMMdd" to "MM-dd"; returns the input unchanged if it cannot be parsed
        private String formatDate(String dateStr) {
            try {
                // The clone keeps the same locale, and applyPattern turns it into the input parser
                // while the original stays the MM-dd output formatter. A null or unparsable input
                // throws inside the try.
                SimpleDateFormat oldSdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
                SimpleDateFormat newSdf = (SimpleDateFormat) oldSdf.clone();
                newSdf.applyPattern("yyyyMMdd");
                dateStr = oldSdf.format(newSdf.parse(dateStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateStr;
        }

        private int getRateColor(String rateStr) {
            int green = ThemeManager.getColor(HexinApplication.getAppContext(), R.color.hxui_stockcolor_increase);
            int red = ThemeManager.getColor(HexinApplication.getAppContext(), R.color.hxui_stockcolor_decrease);
            int white = ThemeManager.getColor(HexinApplication.getAppContext(), R.color.hxui_stockcolor_increase_zero);
            double cur = 0.0d;
            // Examples: "1.5" gives the increase colour and "-0.2" the decrease colour. "0", null,
            // "", "--" or any text that HexinUtils.isNumerical rejects leave cur at zero and give
            // the increase_zero colour, as does a parse failure.
            if (!(rateStr == null || "".equals(rateStr) || "--".equals(rateStr))) {
                try {
                    if (HexinUtils.isNumerical(rateStr)) {
                        cur = Double.parseDouble(rateStr);
                    }
                    if (cur > 0.0d) {
                        return green;
                    }
                    if (cur < 0.0d) {
                        white = red;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return white;
        }
    }

    public CapitalFundListTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapitalFundListTable(Context context) {
        super(context);
    }

    /**
     * initViews must run before applyTheme, which styles the title bar and list that initViews
     * looks up.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
    }

    private void initViews() {
        this.titleBar = (MytradeFundListTitleBar) findViewById(R.id.fundtitlebar);
        this.listView = (HXNoScrollListView) findViewById(R.id.capitalfundlist);
        this.adapter = new ItemAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    private void applyTheme() {
        this.titleBar.initTheme();
        this.listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.divide_line_color)));
        this.listView.setDividerHeight(1);
        this.listView.setSelector(R.drawable.hxui_common_list_item_bg);
    }

    /**
     * position >= 0 guards the getItem call; rows whose model or fund code is null report the
     * click but do not jump.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.adapter != null && position >= 0) {
            StatReporter.sendClickEvent("wodezichan.jijinxiangqing");
            DayRatioModel label = (DayRatioModel) this.adapter.getItem(position);
            if (label != null && label.getFundCode() != null) {
                HashMap<String, String> params = StatReporter.buildParams(getContext());
                JumpUtil.jump(getContext(), buildJumpAction(label.getFundCode()), params);
            }
        }
    }

    private String buildJumpAction(String fundCode) {
        if (fundCode == null || "".equals(fundCode)) {
            return null;
        }
        String custid = RzrqUtils.getCustId();
        String thsid = MiddlewareProxy.getUserId();
        StringBuffer jumpAction = new StringBuffer();
        // For fund code F, user id U and customer id C this builds
        // "action=byths,code=F,thsid=U,custid=C".
        jumpAction.append("action=").append("byths").append(",code=").append(fundCode).append(",thsid=").append(thsid).append(",custid=").append(custid);
        System.out.println("jumpAction = " + jumpAction.toString());
        return jumpAction.toString();
    }

    public void clearData() {
        // Passes an empty list rather than null, so the adapter keeps a list and reports zero
        // rows.
        notifySetData(new ArrayList());
    }

    public void notifySetData(ArrayList<DayRatioModel> items) {
        // Lists passed here before onFinishInflate creates the adapter are dropped.
        if (this.adapter != null) {
            Message msg = new Message();
            msg.obj = items;
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }
}
