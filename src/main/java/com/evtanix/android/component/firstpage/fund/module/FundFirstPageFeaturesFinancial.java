/*
 * Shows a titled row of financial feature cards built from the JSON given to initModule. addItems
 * inflates one card per item into featureContainer, binds its name, value and rate, and keeps a
 * FeatureHolder per card in holders in the same order. Card widths come from the screen width so
 * that a little over two cards fit across, and every card after the first gets a left margin.
 * Theme changes recolour the title and every holder, and taps map a card's tag back to its model
 * item.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundFeaturesFinancialModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.Statistics;

public class FundFirstPageFeaturesFinancial extends AbsFundLinearLayout implements OnClickListener,
        FundModule {

    /**
     * Number of cards that fit across the available width; 2.2 leaves part of a third card
     * showing.
     */
    public static final float SCREEN_ITEM_ACCOUNT = 2.2f;
    private LinearLayout featureContainer;
    private TextView titleView;

    class FeatureHolder {
        LinearLayout rootLayout;
        TextView nameView;
        TextView valueView;
        TextView rateView;

        private FeatureHolder() {
        }
    }

    /**
     * Rebuilt by addItems in card order; applyTheme walks it to recolour existing cards.
     */
    private List<FeatureHolder> holders = new ArrayList<FeatureHolder>();

    private FundFeaturesFinancialModel model;

    private String pageId;

    public FundFirstPageFeaturesFinancial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundFirstPageFeaturesFinancial(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        applyTheme();
    }

    private void findViews() {
        // These lookups use findViewById on this layout, while the card holders use findChildView
        // on each card.
        titleView = (TextView) findViewById(R.id.title);
        featureContainer = (LinearLayout) findViewById(R.id.fund_firstpage_features_financial_container);
    }

    @Override
    public void initModule(JSONObject data, String pageId) {
        if (data == null) {
            setVisibility(GONE);
        }
        else {
            FundFeaturesFinancialModel model = FundFeaturesFinancialModel.parse(data);
            // Failure paths set GONE. A later call with items shows the module again.
            if (model == null || model.getItems().size() <= 0) {
                setVisibility(GONE);
            }
            else {
                // Stored only when parsing yields items; onClick relies on model to resolve the
                // tapped index.
                this.model = model;
                this.pageId = pageId;
                titleView.setText(model.getTitle());
                addItems(model.getItems());
            }
        }
    }

    private void addItems(List<FundFeaturesFinancialModel.FeatureItem> items) {
        int count = items.size();
        if (count <= 0) {
            setVisibility(GONE);
        }
        else {
            // Existing cards and holders are removed first, so repeated calls do not stack cards.
            clearItems();
            setVisibility(VISIBLE);
            if (count > 2) {
                // The base-class scrollable flag is set for three or more cards.
                scrollable = true;
            }
            for (int i = 0; i < count; i++) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View entryView = inflater.inflate(R.layout.fund_firstpage_features_financial_item,
                        null);
                bindItem(entryView, items.get(i));
                // The position decides the margin: only the first card has no left margin.
                LinearLayout.LayoutParams params = createItemParams(i);
                featureContainer.addView(entryView, params);
                entryView.setTag(i);
                entryView.setOnClickListener(this);
            }
        }
    }

    private void clearItems() {
        featureContainer.removeAllViews();
        holders.clear();
    }

    private LayoutParams createItemParams(int i) {
        LayoutParams params = new LayoutParams(getItemWidth(), LayoutParams.WRAP_CONTENT);
        if (i != 0) {
            params.leftMargin = getDimensionPx(R.dimen.fund_basic_margin);
        }
        return params;
    }

    private int getDimensionPx(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    private int getItemWidth() {
        // The reserved space is two basic margins plus one divider width. For example, if the
        // margin were 16 px and the divider 2 px on a 1080 px screen, the width would be (1080 -
        // 34) / 2.2 ≈ 475.45, truncated to 475 px per card.
        int spaceWidth = getDimensionPx(R.dimen.fund_basic_margin) * 2
                + getDimensionPx(R.dimen.hx_common_divider_width);

        return (int) ((getScreenWidth() - spaceWidth) / SCREEN_ITEM_ACCOUNT);
    }

    private int getScreenWidth()
    {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void bindItem(View v, FundFeaturesFinancialModel.FeatureItem item) {
        FeatureHolder holder = getContentHolder(v);
        // Text must be set before applyItemTheme, because the value colour is chosen from the text
        // the view already holds.
        fillItemText(item, holder);
        applyItemTheme(holder);
    }

    private void fillItemText(FundFeaturesFinancialModel.FeatureItem item, FeatureHolder holder) {
        holder.nameView.setText(item.getName());
        holder.valueView.setText(item.getValue());
        holder.rateView.setText(item.getRate());
    }

    private void applyItemTheme(FeatureHolder holder) {
        // Here setRateTextColor colours the value view, not the rate view.
        setRateTextColor(holder.valueView);
        holder.nameView.setTextColor(getThemeColor(R.color.fund_text_features_financial_name));
        holder.rateView.setTextColor(getThemeColor(R.color.fund_text_color_content));
        holder.rootLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.fund_firstpage_features_financial_bg));
    }

    public FeatureHolder getContentHolder(View v) {
        FeatureHolder holder = new FeatureHolder();
        holder.nameView = (TextView) findChildView(v, R.id.name);
        holder.valueView = (TextView) findChildView(v, R.id.value);
        holder.rateView = (TextView) findChildView(v, R.id.rate);
        // The inflated card root is cast to LinearLayout so its background can be themed.
        holder.rootLayout = (LinearLayout) v;
        // Adding the holder here keeps holders in step with the cards that addItems adds.
        holders.add(holder);
        return holder;
    }


    private void applyTheme() {
        setBackgroundColor(getThemeColor(R.color.fund_common_bg));
        titleView.setTextColor(getThemeColor(R.color.fund_text_color_section_title));
        for (FeatureHolder holder : holders) {
            applyItemTheme(holder);
        }
    }

    @Override
    public void onClick(View v) {
        if (model != null) {
            int index = (Integer) v.getTag();
            FundFeaturesFinancialModel.FeatureItem entry = model.getItems().get(index);
            // The tracking suffix is one-based, so the card at index 2 sends ".hottopics.3".
            ActionTracker.create(pageId, model, ".hottopics." + (index + 1)).send();
            MelreTorUtil.gotoIjijinWithAction(getContext(), entry.getAction(), Statistics.getLaunchParam(getContext()),
                    Statistics.getExtraParam());
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void setRateTextColor(TextView rate) {
        if (rate != null) {
            // Text that contains the fund_features_rate_mark string is shown in fund_red; anything
            // else, including empty text, uses the neutral colour.
            rate.setTextColor(hasRateMark(rate.getText().toString()) ? getThemeColor(R.color.fund_red)
                    : getThemeColor(R.color.fund_text_rate_neutral));
        }
    }

    private boolean hasRateMark(String rateValue) {
        return !TextUtils.isEmpty(rateValue) && rateValue.contains(getResources().getString(R.string.fund_features_rate_mark));
    }
}
