/*
 * Builds tappable text rows from operations entries: updateVipData rebuilds the VIP rows, and
 * updateBottomData swaps in a single bottom row. Each row reports a click stat and opens the
 * entry's URL through HxURLIntent.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.HxURLIntent;

import java.util.List;

import unnamed.SalesDepartmentData;
import unnamed.StatHelper;

/**
 * The older branch list's footer: a row for each VIP entry of the operations data and the bottom
 * link under them; a tap opens the entry's link as the banners do.
 */
public class SaleDepartmentListVipItem extends LinearLayout {

    private TextView bottomView;

    public SaleDepartmentListVipItem(Context context) {
        super(context);
    }

    public SaleDepartmentListVipItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateVipData(List<SalesDepartmentData.MarqueeInfo> vips) {
        // This also drops the bottom row from the layout, so the bottom row sits below the VIP
        // rows only if updateBottomData is called after this.
        removeAllViews();
        if (vips != null) {
            for (SalesDepartmentData.MarqueeInfo vip : vips) {
                addView(row(vip, "vip."));
            }
        }
    }

    /**
     * Replaces the previous bottom row; null only removes it.
     */
    public void updateBottomData(SalesDepartmentData.MarqueeInfo bottom) {
        if (bottomView != null) {
            removeView(bottomView);
            bottomView = null;
        }
        if (bottom != null) {
            bottomView = row(bottom, "bottom.");
            addView(bottomView);
        }
    }

    private TextView row(final SalesDepartmentData.MarqueeInfo info, final String statPrefix) {
        TextView row = new TextView(getContext());
        row.setText(info.getTitle());
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat key is the prefix plus the entry's stat id; for example, "vip." and
                // "12" give "vip.12".
                StatHelper.sendClick(statPrefix + info.getStatId(), true);
                // getContext is cast to Activity, so this view must be created with an Activity's
                // context.
                new HxURLIntent().urlLoading(null, info.getUrl(), null, null, (Activity) getContext(), null, true, info.getJumpParam());
            }
        });
        return row;
    }
}
