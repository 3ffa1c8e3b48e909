/*
 * Builds a home-page module: a title header above a list of RcmdItem rows, all taken from one JSON
 * object. initModule passes the data to bindData. bindData inflates one row for each entry of the
 * "list" array, places one-pixel dividers between the rows, and sets the title and an optional
 * "more" action. The header container is the click target for that action; it is made clickable
 * and its icon is shown only when the action is non-empty. Statistics parameters are built once
 * per bind and shared by every row and by the header click.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

/**
 * 首页精选
 */
public class RcmdProductModule extends LinearLayout implements ModuleView, View.OnClickListener {
    private RelativeLayout titleContainer;
    private TextView titleView;
    private ImageView titleIcon;
    private LinearLayout itemContainer;
    /**
     * Empty when the data has no "more" key; in that case onClick does nothing.
     */
    private String moreAction;
    private Map<String, String> statParams;

    public RcmdProductModule(Context context) {
        super(context);
    }

    public RcmdProductModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleContainer = (RelativeLayout) findViewById(ResourceIds.id.title_container);
        titleView = (TextView) findViewById(ResourceIds.id.rcmd_title);
        titleIcon = (ImageView) findViewById(ResourceIds.id.title_icon);
        itemContainer = (LinearLayout) findViewById(ResourceIds.id.item_container);
        // The listener is registered before any data arrives; bindData later switches clickability
        // to match moreAction.
        titleContainer.setOnClickListener(this);
    }

    @Override
    public void initModule(JSONObject data) {
        bindData(data);
    }

    /**
     * Hides the module when data or its "list" array is missing. Rows already in itemContainer
     * are replaced.
     */
    private void bindData(JSONObject data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // optJSONArray returns null both when the key is absent and when it holds something other
        // than an array, so either case hides the module.
        JSONArray list = data.optJSONArray("list");
        if (list == null) {
            setVisibility(GONE);
            return;
        }
        // Built before the loop because every row receives this same map.
        statParams = StatisticsTracker.buildStatParams(data);
        setVisibility(VISIBLE);
        itemContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View itemView;
        for (int i = 0; i < list.length(); i++) {
            // Inflated without a parent, so the layout params are set explicitly on the next line;
            // the cast to RcmdItem below relies on the layout's root view being that class.
            itemView = layoutInflater.inflate(ResourceIds.layout.fragment_home_rddm_item, null);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(ResourceIds.dimen.rcmd_product_item_height)));
            ((RcmdItem) itemView).setPosition(i);
            ((RcmdItem) itemView).initItemData(list.optJSONObject(i), statParams);
            itemContainer.addView(itemView);
            // A divider follows every row except the last, so n rows get n-1 dividers; for
            // example, 3 entries give dividers after rows 0 and 1.
            if (i != list.length() - 1) {
                ImageView divider = new ImageView(getContext());
                // One pixel high and as wide as the container.
                ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(ll);
                divider.setBackgroundColor(getResources().getColor(ResourceIds.color.ft_select_line_color));
                itemContainer.addView(divider);
                // This cast must come after addView. The LinearLayout converts the plain ViewGroup
                // params into its own params, which carry margins, so the left inset is applied to
                // the params it actually uses.
                LinearLayout.MarginLayoutParams params = (MarginLayoutParams) divider.getLayoutParams();
                params.setMargins((int) getResources().getDimension(ResourceIds.dimen.home_page_divider_height), 0, 0, 0);
            }
        }
        titleView.setText(data.optString("title"));
        moreAction = data.optString("more");
        // An empty action hides the header icon and makes the header non-clickable.
        if (TextUtils.isEmpty(moreAction)) {
            titleIcon.setVisibility(GONE);
            titleContainer.setClickable(false);
        } else {
            titleIcon.setVisibility(VISIBLE);
            titleContainer.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Checked again here because the listener stays registered on the header even when the
        // action is empty.
        if (!TextUtils.isEmpty(moreAction)) {
            ActionRouter.route(moreAction, getContext());
            StatisticsTracker.trackEvent(getContext(), "home_module_more_onclick", null, statParams);
        }
    }
}
