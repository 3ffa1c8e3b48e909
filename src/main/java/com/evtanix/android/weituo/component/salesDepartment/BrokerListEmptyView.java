/*
 * An empty-state panel for a broker list, with an icon and a tip line. It binds and themes both
 * children once inflation finishes, and setTipInfo replaces the tip text afterwards.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

public class BrokerListEmptyView extends RelativeLayout {
    private ImageView iconView;
    private TextView tipView;

    public BrokerListEmptyView(Context context) {
        super(context);
    }

    public BrokerListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrokerListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before applyTheme uses them; a layout missing icon or text fails
        // there.
        bindViews();
        applyTheme();
    }

    /**
     * Valid only after inflation has finished, because tipView is null until bindViews runs.
     */
    public void setTipInfo(String text) {
        tipView.setText(text);
    }

    private void bindViews() {
        iconView = findViewById(R.id.icon);
        tipView = findViewById(R.id.text);
    }

    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_byh_record_list_bg_color));
        iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.broker_info_empty));
        tipView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_333333));
    }
}
