/*
 * Hosts a date-range display and the issue-data list, both found in onFinishInflate. onForeground
 * sets the background and forwards to the list, which loads its data. parseRuntimeParam, given a
 * value of type 44 that holds a TimeRangeParam, sets the displayed range and the range the list
 * will query.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.TimeSetView;
import com.evtanix.plat.android.R;

import unnamed.TimeRangeParam;
import unnamed.ActionParam;

/**
 * 发行查询控件
 */
public class ApplyPublishQuery extends BaseComponent {
    private TimeSetView timeSetView;
    private ApplyPublishDataView publishView;

    public ApplyPublishQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplyPublishQuery(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeSetView = (TimeSetView) findViewById(R.id.timesetview);
        publishView = (ApplyPublishDataView) findViewById(R.id.publishview);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        publishView.onForeground();
    }

    @Override
    public void parseRuntimeParam(ActionParam param) {
        if (param != null && param.getValueType() == 44) {
            if (param.getValue() instanceof TimeRangeParam) {
                TimeRangeParam obj = (TimeRangeParam) param.getValue();
                String queryStartDate = obj.getStartDate();
                String queryEndDate = obj.getEndDate();
                // Each pair is applied only when both ends are present, so a half-filled pair
                // leaves the earlier values in place.
                if (queryStartDate != null && queryEndDate != null) {
                    timeSetView.setDateText(queryStartDate, queryEndDate);
                }
                String publishQueryStartDate = obj.getIntervalStart();
                String publishQueryEndDate = obj.getIntervalEnd();
                if (publishQueryStartDate != null && publishQueryEndDate != null) {
                    // Only stores the range; it is sent when the list's next onForeground runs.
                    publishView.setPublishQueryDate(publishQueryStartDate, publishQueryEndDate);
                }
            }
        }
    }
}
