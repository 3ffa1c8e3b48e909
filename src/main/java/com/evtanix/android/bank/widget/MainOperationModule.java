/*
 * Shows two side-by-side operation entries, each with an icon, a title and content, filled from
 * the "oneAddone" object of a module JSON and opened through ActionRouter on tap. onFinishInflate
 * must run first: it looks up the child views and registers this view as the click listener of
 * both entry containers, and bindData writes into those views. initModule hands the JSON to
 * bindData, which hides the whole module unless a list of at least two items exists. Otherwise it
 * stores the two jump actions and the statistics parameters that onClick later reads. Icons load
 * asynchronously through callbacks that set each ImageView when a drawable arrives.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.AsyncImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

public class MainOperationModule extends LinearLayout implements View.OnClickListener, ModuleView {

    private ImageView firstIcon;
    private ImageView secondIcon;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView firstContent;
    private TextView secondContent;
    /**
     * Jump actions for the left and right entries; they stay null until bindData gets past its
     * checks, and onClick routes whatever value is held.
     */
    private String firstJumpAction;
    private String secondJumpAction;
    private RelativeLayout firstOperation;
    private RelativeLayout secondOperation;
    /**
     * Statistics parameters parsed from the root module JSON and attached to both click events.
     */
    private Map<String, String> statParams;

    public MainOperationModule(Context context) {
        super(context);
    }

    public MainOperationModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstIcon = (ImageView) findViewById(ResourceIds.id.first_icon);
        firstTitle = (TextView) findViewById(ResourceIds.id.first_title);
        firstContent = (TextView) findViewById(ResourceIds.id.first_content);
        secondIcon = (ImageView) findViewById(ResourceIds.id.second_icon);
        secondContent = (TextView) findViewById(ResourceIds.id.second_content);
        secondTitle = (TextView) findViewById(ResourceIds.id.second_title);
        firstOperation = (RelativeLayout) findViewById(ResourceIds.id.first_operation);
        secondOperation = (RelativeLayout) findViewById(ResourceIds.id.second_operation);
        // Clicks on both containers arrive at onClick, which tells them apart by view id.
        firstOperation.setOnClickListener(this);
        secondOperation.setOnClickListener(this);
    }

    /**
     * Returns true only when both items were bound; each early return hides the module and leaves
     * any texts and actions from an earlier bind in place.
     */
    private boolean bindData(JSONObject rootModuleJson) {
        boolean result = false;
        if (rootModuleJson == null) {
            setVisibility(GONE);
            return result;
        }
        JSONObject jsonObject = rootModuleJson.optJSONObject("oneAddone");
        if (jsonObject == null) {
            setVisibility(GONE);
            return result;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // A list of length 1 hides the module; only indexes 0 and 1 are read, so items past the
        // second are ignored.
        if (jsonArray == null || jsonArray.length() < 2) {
            setVisibility(GONE);
            return result;
        }
        statParams = StatisticsTracker.parseStatParams(rootModuleJson);
        // 处理第一个项目
        JSONObject firstJson = jsonArray.optJSONObject(0);
        // optString yields an empty string for a missing key, so a missing title or content shows
        // as blank text.
        firstContent.setText(firstJson.optString("content"));
        firstTitle.setText(firstJson.optString("title"));
        firstJumpAction = firstJson.optString("jumpAction");
        // 处理第二个项目
        JSONObject secondJson = jsonArray.optJSONObject(1);
        secondContent.setText(secondJson.optString("content"));
        secondTitle.setText(secondJson.optString("title"));
        secondJumpAction = secondJson.optString("jumpAction");
        String firstImageUrl = firstJson.optString("image");
        String secondImageUrl = secondJson.optString("image");
        // Both images pass the same default drawable resource, and each callback writes only its
        // own ImageView.
        AsyncImageLoader.loadDrawable2(firstImageUrl, new AsyncImageLoader.ImageCallback2() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                firstIcon.setImageDrawable(imageDrawable);
            }
        }, getResources(), ResourceIds.drawable.one_and_one_defalut, true);
        AsyncImageLoader.loadDrawable2(secondImageUrl, new AsyncImageLoader.ImageCallback2() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                secondIcon.setImageDrawable(imageDrawable);
            }
        }, getResources(), ResourceIds.drawable.one_and_one_defalut, true);
        result = true;
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = getContext();
        // Ids other than the two containers do nothing.
        if (id == ResourceIds.id.first_operation) {
            ActionRouter.route(firstJumpAction, context);
            StatisticsTracker.trackEvent(context, "home_yyw_left", null, statParams);
        } else if (id == ResourceIds.id.second_operation) {
            ActionRouter.route(secondJumpAction, context);
            StatisticsTracker.trackEvent(context, "home_yyw_right", null, statParams);
        }
    }

    @Override
    public void initModule(JSONObject moduleJson) {
        bindData(moduleJson);
    }

}
