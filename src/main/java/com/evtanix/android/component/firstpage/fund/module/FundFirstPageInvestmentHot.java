/*
 * Shows a titled grid of investment items with an optional "more" link, built from the JSON given
 * to initModule. findViews creates the adapter with an empty list and attaches it to the grid, so
 * initModule only has to swap in the parsed items through refreshItems. Each grid cell is bound
 * and themed inside getView, so applyTheme forces a rebind through notifyDataSetChanged instead of
 * walking stored holders. Taps on cells and on the more link each send a tracking event and then
 * open the item's or the model's action.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundInvestmentModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.Statistics;

public class FundFirstPageInvestmentHot extends AbsFundLinearLayout implements AdapterView.OnItemClickListener,
        FundModule {

    private TextView titleView;
    private TextView moreText;
    private ImageView arrowIcon;
    private LinearLayout moreLayout;
    private GridView gridView;
    /**
     * Created in findViews, so it exists once inflation finishes; initModule and applyTheme rely
     * on that.
     */
    private InvestmentAdapter adapter;
    /**
     * Set only on a successful parse with items, and read by the tracking calls.
     */
    private FundInvestmentModel model;
    private String pageId;

    /**
     * Cached in each recycled cell's tag, so getView skips the id lookups when a cell is reused.
     */
    class ItemHolder {
        TextView nameView;
        TextView rateView;
        TextView valueView;

        private ItemHolder() {
        }
    }

    class InvestmentAdapter extends BaseAdapter {

        private List<FundInvestmentModel.InvestmentItem> items;

        public InvestmentAdapter(List<FundInvestmentModel.InvestmentItem> itenms) {
            setItems(itenms);
        }

        /**
         * Stores the given list itself rather than a copy; getCount and getView read it directly.
         */
        public void setItems(List<FundInvestmentModel.InvestmentItem> items) {
            this.items = items;
        }

        public void refreshItems(List<FundInvestmentModel.InvestmentItem> items) {
            setItems(items);
            // Makes the grid call getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items must be non-null; the view starts it as an empty list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        public FundInvestmentModel.InvestmentItem getEntry(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A null convertView means no recycled cell is available, so one is inflated with the
            // grid as parent for its layout params, without attaching it, and its holder is kept
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.fund_firstpage_investment_hot_item, parent, false);
                holder = new ItemHolder();
                holder.nameView = (TextView) findChildView(convertView, R.id.investment_name);
                holder.rateView = (TextView) findChildView(convertView, R.id.investment_rate);
                holder.valueView = (TextView) findChildView(convertView, R.id.investment_value);
                convertView.setTag(holder);
            }
            else {
                holder = (ItemHolder) convertView.getTag();
            }
            FundInvestmentModel.InvestmentItem item = items.get(position);
            holder.nameView.setText(item.getName());
            holder.rateView.setText(item.getRate());
            holder.valueView.setText(item.getValue());
            // The colour is set after the rate text, because it depends on that text.
            setRateTextColor(holder.rateView);
            // Theme colours and the background are applied on every bind, so a recycled cell
            // always takes the current theme.
            holder.nameView.setTextColor(getThemeColor(R.color.fund_text_color_item_title));
            holder.valueView.setTextColor(getThemeColor(R.color.fund_text_color_item_value));
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.fund_firstpage_investment_hot_item));
            return convertView;
        }

    }

    public FundFirstPageInvestmentHot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundFirstPageInvestmentHot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundFirstPageInvestmentHot(Context context) {
        super(context);
    }

    @Override
    public void initModule(JSONObject data, String pageId) {
        if (data == null) {
            setVisibility(GONE);
        }
        else {
            final FundInvestmentModel fundInvestmentModel = FundInvestmentModel.parse(data);
            // An empty item list hides the module like a failed parse, and earlier grid contents
            // stay in the adapter.
            if (fundInvestmentModel == null || fundInvestmentModel.getItems().size() <= 0) {
                setVisibility(GONE);
            }
            else {
                // Shown again here in case an earlier call hid the module.
                setVisibility(VISIBLE);
                this.model = fundInvestmentModel;
                this.pageId = pageId;
                titleView.setText(fundInvestmentModel.getTitle());
                // The more link needs both a label and an action; if either is missing, the link
                // is hidden.
                if (TextUtils.isEmpty(fundInvestmentModel.getMoreText())
                        || TextUtils.isEmpty(fundInvestmentModel.getMoreAction())) {
                    moreLayout.setVisibility(GONE);
                }
                else {
                    moreLayout.setVisibility(VISIBLE);
                    moreText.setText(fundInvestmentModel.getMoreText());
                    // Each call installs a new listener. It captures this call's model for the
                    // action, while pageId and the tracked model are read from the fields at click
                    // time.
                    moreLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ".hottopics.0" marks the more link, keeping 0 apart from the
                            // one-based grid positions.
                            ActionTracker.create(FundFirstPageInvestmentHot.this.pageId, model, ".hottopics.0").send();
                            MelreTorUtil.gotoIjijinWithAction(getContext(), fundInvestmentModel.getMoreAction(),
                                    Statistics.getLaunchParam(getContext()), Statistics.getExtraParam());
                        }
                    });
                }
                adapter.refreshItems(fundInvestmentModel.getItems());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        applyTheme();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        gridView = (GridView) findViewById(R.id.grid_view);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        moreText = (TextView) findViewById(R.id.more_text);
        arrowIcon = (ImageView) findViewById(R.id.more_arrow);
        // The grid gets an adapter with an empty list right away, so it can lay out before any
        // data arrives.
        adapter = new InvestmentAdapter(new ArrayList<FundInvestmentModel.InvestmentItem>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.fund_common_bg));
        titleView.setTextColor(getThemeColor(R.color.fund_text_color_section_title));
        // The arrow drawable is chosen directly by the night-theme check rather than resolved
        // through ThemeManager.
        arrowIcon
                .setImageResource(isNightTheme() ? R.drawable.hxfund_arrow_right_white
                        : R.drawable.hxfund_arrow_right_black);
        moreText.setTextColor(getThemeColor(R.color.fund_text_color_more));
        // Rebinding the cells through getView re-applies their theme colours.
        adapter.notifyDataSetChanged();
        gridView.requestLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is zero-based, so the first cell sends ".hottopics.1".
        ActionTracker.create(pageId, model, ".hottopics." + (position + 1)).send();
        // The action comes from the adapter's list, which is the list last passed to refreshItems.
        MelreTorUtil.gotoIjijinWithAction(getContext(), adapter.getEntry(position).getAction(),
                Statistics.getLaunchParam(getContext()), Statistics.getExtraParam());
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void setRateTextColor(TextView rate) {
        if (rate != null) {
            rate.setTextColor(hasRateMark(rate.getText().toString()) ? getThemeColor(R.color.fund_red)
                    : getThemeColor(R.color.fund_text_rate_neutral));
        }
    }

    private boolean hasRateMark(String rateValue) {
        return !TextUtils.isEmpty(rateValue)
                && rateValue.contains(getResources().getString(R.string.fund_features_rate_mark));
    }
}
