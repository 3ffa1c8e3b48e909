/*
 * Shows a labelled start~end date range between two themed divider lines. Tapping the date text
 * asks the middleware to open a date-range action for the current page, prefilled with the range
 * last given to setDateText.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TimeRangeParam;
import unnamed.FrameActionRequest;
import unnamed.ActionParam;

/**
 * 交易日日期布局
 *
 */
public class TimeSetView extends LinearLayout implements View.OnClickListener {


    private View line1;
    private View line2;
    private TextView lab;
    private TextView dateTx;
    private String starttime;
    private String endtime;
    
    public TimeSetView(Context context) {
        super(context);
    }
    
    public TimeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four views must be found before initTheme runs, because it colours each of them.
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        lab = (TextView) findViewById(R.id.lab);
        dateTx = (TextView) findViewById(R.id.dateTx);
        dateTx.setOnClickListener(this);
        initTheme();
    }
    
    private void initTheme(){
        lab.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dateTx.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        line1.setBackgroundColor(listDivideColor);
        line2.setBackgroundColor(listDivideColor);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
    }
    
    @Override
    public void onClick(View v) {
        // The tap does nothing unless both a UI manager and a current page exist. That page's id
        // becomes the instance id of the range parameter, with -1 as its second argument.
        if(MiddlewareProxy.getUiManager()!=null&&MiddlewareProxy.getUiManager().getCurPage()!=null){
            int instanceId = MiddlewareProxy.getUiManager().getCurPage().getPageId();
            FrameActionRequest request = new FrameActionRequest(1, 2637);
            TimeRangeParam timeRangeParam = new TimeRangeParam(instanceId, -1);
            // starttime and endtime stay null until setDateText has received both values.
            timeRangeParam.setTimeRange(this.starttime,this.endtime);
            ActionParam actionParam = new ActionParam(5,timeRangeParam);
            request.setParam(actionParam);
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * 设置展示日期
     * 
     * @param starttime
     * @param endtime
     */
    public void setDateText(String starttime,String endtime){
        // Updates only when both values are non-null, so a single null argument leaves both fields
        // and the shown text unchanged. Start A and end B display as A~B.
        if(starttime!=null&&endtime!=null){
            this.starttime = starttime;
            this.endtime = endtime;
            dateTx.setText((starttime+"~"+endtime));
        }
    }
    
   
}
