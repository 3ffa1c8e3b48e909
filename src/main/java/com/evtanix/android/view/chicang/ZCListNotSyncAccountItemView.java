/*
 * A list row prompting the user to connect an account: after inflation it finds its title,
 * subtitle and action views and colours them from the current theme. It holds no state beyond
 * those views and sets no click handling of its own.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * 根据条件来展示，是否显示“接入中登提示”
 */
public class ZCListNotSyncAccountItemView extends RelativeLayout {
    /**
     * tag
     */
    public static final String TAG = "ZCListNotSyncAccountItemView";
    /**
     * tv_notsync_title
     */
    private TextView titleText;
    /**
     * tv_subtitle
     */
    private TextView subtitleText;
    /**
     * btn_ifundsync
     */
    private TextView actionText;

    /**
     * 构造方法
     *
     * @param context
     */
    public ZCListNotSyncAccountItemView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public ZCListNotSyncAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * view初始化
     */
    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so the lookups run here, not in the
        // constructors.
        super.onFinishInflate();
        initViews();
    }

    /**
     * 实例化views
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_notsync_title);
        subtitleText = (TextView) findViewById(R.id.tv_subtitle);
        // The action view is a TextView styled like a button; initTheme gives it white text and
        // the translucent background.
        actionText = (TextView) findViewById(R.id.btn_ifundsync);
        initTheme();
    }

    /**
     * 控制样式
     */
    public void initTheme() {
        // Calling initTheme again reapplies these colours, for example after a theme change.
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_bg_color));
        int color = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int subtitleColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        titleText.setTextColor(color);
        subtitleText.setTextColor(subtitleColor);
        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.item_divider_color);
        // The divider is looked up here rather than kept in a field.
        View divider = findViewById(R.id.divider);
        divider.setBackgroundColor(dividerColor);
        actionText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_white_color));
        actionText.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.translution_bg));
    }
}
