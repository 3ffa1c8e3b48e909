/*
 * Shows one recommended entry as a row and handles taps on it. onFinishInflate looks up the child
 * views once. initItemData then fills them from a JSON object. A click on the row routes to the
 * stored jump action and records a statistics event named after the row's position. initItemData
 * must run after inflation has finished, because it writes to the views that onFinishInflate
 * finds.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

/**
 * 所有精选item
 */
public class RcmdItem extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView titleValueView;
    private TextView contentView;
    private TextView subTitleView;
    private ImageView labelView;
    private String jumpAction;
    /**
     * Statistics parameters passed in by the parent module and sent unchanged with the click
     * event.
     */
    Map<String, String> statParams;
    /**
     * Used to build the event name, so row 2 reports home_module_cell_2; it stays 0 until
     * setPosition is called.
     */
    private int position;

    public RcmdItem(Context context) {
        super(context);
    }

    public RcmdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(ResourceIds.id.title_str);
        titleValueView = (TextView) findViewById(ResourceIds.id.title_value);
        subTitleView = (TextView) findViewById(ResourceIds.id.sub_title);
        contentView = (TextView) findViewById(ResourceIds.id.content);
        labelView = (ImageView) findViewById(ResourceIds.id.label);
        // The whole row is the click target; jumpAction stays null until initItemData stores a
        // value.
        setOnClickListener(this);
    }

    public void initItemData(JSONObject json, Map<String, String> statParams) {
        // A null entry hides the row and returns before any field or child view is written.
        if (json == null) {
            setVisibility(GONE);
            return;
        }
        this.statParams = statParams;
        jumpAction = json.optString("jumpAction");
        titleView.setText(json.optString("title"));
        subTitleView.setText(json.optString("subtitle"));
        // optString gives "" for a missing key, so the contains check below never sees null.
        String mSubTitleValue = json.optString("subtitleVal");
        titleValueView.setText(mSubTitleValue);
        // The value is coloured green when it contains the string resource named negative, and red
        // otherwise, including when it is empty.
        if (mSubTitleValue.contains(getResources().getString(ResourceIds.string.negative))) {
            titleValueView.setTextColor(getResources().getColor(ResourceIds.color.zhishu_green_color));
        } else {
            titleValueView.setTextColor(getResources().getColor(
                    ResourceIds.color.personal_center_red));
        }
        // The content is fitted here to 60% of the screen width, for example 648 px on a 1080 px
        // screen; setContent later refits the same text to the view's own width.
        contentView.setText(StringUtils.formatTextForWidth(contentView, json.optString("content"), 1.5, StringUtils.getScreenWidth() * 0.6f));
        String labelTag = json.optString("titleTag");
        // Only the tags hot and new show an icon; any other non-empty tag leaves the label's image
        // and visibility as they were.
        if (TextUtils.isEmpty(labelTag)) {
            labelView.setVisibility(GONE);
        } else {
            if ("hot".equals(labelTag)) {
                labelView.setImageResource(ResourceIds.drawable.hot_icon);
                labelView.setVisibility(VISIBLE);
            } else if ("new".equals(labelTag)) {
                labelView.setImageResource(ResourceIds.drawable.new_icon);
                labelView.setVisibility(VISIBLE);
            }
        }
    }

    public void setContent() {
        // Reruns the fitting on the text already shown, using the view's measured width, which is
        // 0 until the view has been laid out.
        contentView.setText(StringUtils.formatTextForWidth(contentView, contentView.getText().toString(), 1.5, contentView.getWidth()));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActionRouter.route(jumpAction, getContext());
        StatisticsTracker.trackEvent(getContext(), "home_module_cell_" + position, null, statParams);
    }
}
