/*
 * Shows a single text entry: a colored, bracketed title followed by content trimmed by
 * StringUtils.formatContent, plus a time string chosen from the "updateTime" field. initModule
 * passes the JSON to bindData, which needs the views found in onFinishInflate; a null JSON changes
 * nothing. A tap routes the stored jump action and records a statistics event.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

public class MereTextModule extends RelativeLayout implements View.OnClickListener, ModuleView {
    private TextView textView;
    private TextView timeView;
    private String jumpAction;
    private String[] updateTimeParts;
    private Map<String, String> statParams;

    public MereTextModule(Context context) {
        super(context);
    }

    public MereTextModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(ResourceIds.id.mere_text_view);
        timeView = (TextView) findViewById(ResourceIds.id.time);
        setOnClickListener(this);
    }

    @Override
    public void initModule(JSONObject moduleJson) {
        bindData(moduleJson);
    }

    private void bindData(JSONObject moduleData) {
        if (moduleData != null) {
            statParams = StatisticsTracker.parseStatParams(moduleData);
            String tag = moduleData.optString("title");
            String content = moduleData.optString("content");
            String truncedContent = StringUtils.formatContent(textView, content, 2.0, 0.0f);
            StringBuilder builder = new StringBuilder();
            // The title is wrapped in 【】 inside a colored font tag, and Html.fromHtml renders the
            // whole string, so markup in the title or content is parsed as HTML too.
            builder.append(String.format("<font color=\"#43c2f7\">【%s】</font>", tag))
                    .append(truncedContent);
            textView.setText(Html.fromHtml(builder.toString()));
            jumpAction = moduleData.optString("jumpAction");
            String time = moduleData.optString("updateTime");
            // With fewer than two parts, for example "10:30", the raw string is shown unchanged.
            updateTimeParts = time.split("/");
            if (updateTimeParts == null || updateTimeParts.length < 2) {
                timeView.setText(time);
            } else {
                Date currentDate = new Date();
                String month = new SimpleDateFormat("MM-dd").format(currentDate);
                // When the first part occurs within today's "MM-dd", the second part is shown,
                // otherwise the first; for example, "05-12/10:30" shows "10:30" on May 12 and
                // "05-12" on other days. This is a substring test, so a shorter first part such as
                // "5-1" also matches "05-12".
                if (month.contains(updateTimeParts[0])) {
                    timeView.setText(updateTimeParts[1]);
                } else {
                    timeView.setText(updateTimeParts[0]);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        ActionRouter.route(jumpAction, context);
        StatisticsTracker.trackEvent(context, "home_hangqingjiedu", null, statParams);
    }

}
