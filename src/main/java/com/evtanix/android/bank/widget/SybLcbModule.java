/*
 * Shows two cards side by side, filled from a JSON module config. onFinishInflate finds the child
 * views and makes both card containers click targets; initModule passes the JSON to bindData,
 * which fills each card from the first two entries of "list" and loads its icon asynchronously.
 * onClick logs a statistics event with the params taken from the same JSON and routes to that
 * card's stored jump action. Inflation must finish before initModule, since bindData writes into
 * the views it finds.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SybLcbModule extends LinearLayout implements OnClickListener, ModuleView {

    private RelativeLayout sybContainer;
    private ImageView sybIcon;
    private TextView sybTitle;
    private TextView sybValue;
    private TextView sybSubTitle;
    private TextView sybZdfValue;

    private RelativeLayout lcbContainer;
    private ImageView lcbIcon;
    private TextView lcbTitle;
    private TextView lcbValue;
    private TextView lcbSubTitle;
    private TextView lcbZdfValue;

    /**
     * Both hold "" when the key is missing and null before any bind; onClick passes them to
     * ActionRouter as they are.
     */
    private String sybJumpAction; // 第一项的跳转地址
    private String lcbJumpActon; // 第二项的跳转地址

    /**
     * Parsed once per bind and sent with both cards' click events; null until data is bound.
     */
    private Map<String, String> statParams;

    public SybLcbModule(Context context) {
        super(context);
    }

    public SybLcbModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sybContainer = (RelativeLayout) findViewById(ResourceIds.id.syb_container);
        sybIcon = (ImageView) findViewById(ResourceIds.id.syb_icon);
        sybTitle = (TextView) findViewById(ResourceIds.id.syb_title);
        sybValue = (TextView) findViewById(ResourceIds.id.syb_value);
        sybSubTitle = (TextView) findViewById(ResourceIds.id.syb_sub_title);
        sybZdfValue = (TextView) findViewById(ResourceIds.id.syb_zdf_value);

        lcbContainer = (RelativeLayout) findViewById(ResourceIds.id.lcb_container);
        lcbIcon = (ImageView) findViewById(ResourceIds.id.lcb_icon);
        lcbTitle = (TextView) findViewById(ResourceIds.id.lcb_title);
        lcbValue = (TextView) findViewById(ResourceIds.id.lcb_value);
        lcbSubTitle = (TextView) findViewById(ResourceIds.id.lcb_sub_title);
        lcbZdfValue = (TextView) findViewById(ResourceIds.id.lcb_zdf_value);

        // Setting a listener makes the containers clickable; bindData switches that off for a card
        // without a jump action.
        sybContainer.setOnClickListener(this);
        lcbContainer.setOnClickListener(this);
        sybZdfValue.setFocusableInTouchMode(false);

    }

    private void bindData(JSONObject data) {
        // Null data or a missing "list" array hides the whole module; nothing here makes it
        // visible again.
        if (data == null) {
            setVisibility(GONE);
            return;
        } else {
            JSONArray list = data.optJSONArray("list");
            if (list == null) {
                setVisibility(GONE);
                return;
            }

            // Parsed from the whole module object, not from each card's entry.
            statParams = StatisticsTracker.parseParams(data);

            // 第一项
            JSONObject sybData = list.optJSONObject(0);
            if (sybData != null) {
                // optString yields "" for missing keys, so absent fields clear the text instead of
                // keeping old values.
                sybTitle.setText(sybData.optString("title"));
                sybSubTitle.setText(sybData.optString("subtitle"));
                sybValue.setText(sybData.optString("content"));
                sybZdfValue.setText(sybData.optString("value"));
                String sybImage = sybData.optString("image");
                sybJumpAction = sybData.optString("jumpAction");
                // An empty jump action disables clicks on this card.
                if (TextUtils.isEmpty(sybJumpAction)) {
                    sybContainer.setClickable(false);
                }
                if (!TextUtils.isEmpty(sybImage)) {
                    // The callback sets the icon once the image arrives; the bundled syb_icon
                    // drawable resource is passed along with the URL.
                    AsyncImageLoader.loadDrawable2(sybImage
                            , new AsyncImageLoader.ImageCallback2() {
                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                    sybIcon.setImageDrawable(imageDrawable);
                                }
                            }, getResources(), ResourceIds.drawable.syb_icon, true);
                }
            }

            // 第二项
            JSONObject lcbData = list.optJSONObject(1);
            // Same filling as the first card, using the second list entry and the lcb views.
            if (lcbData != null) {
                lcbTitle.setText(lcbData.optString("title"));
                lcbSubTitle.setText(lcbData.optString("subtitle"));
                lcbValue.setText(lcbData.optString("content"));
                lcbZdfValue.setText(lcbData.optString("value"));
                String lcbImage = lcbData.optString("image");
                lcbJumpActon = lcbData.optString("jumpAction");
                if (TextUtils.isEmpty(lcbJumpActon)) {
                    lcbContainer.setClickable(false);
                }
                if (!TextUtils.isEmpty(lcbImage)) {
                    AsyncImageLoader.loadDrawable2(lcbImage
                            , new AsyncImageLoader.ImageCallback2() {
                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                    lcbIcon.setImageDrawable(imageDrawable);
                                }
                            }, getResources(), ResourceIds.drawable.lcb_icon, true);
                }
            }
        }
    }


    @Override
    public void initModule(JSONObject jsonObject) {
        // Entry point for module data; all binding happens in bindData.
        bindData(jsonObject);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clicked container's id picks both the event name and which stored jump action is
        // routed.
        if (id == ResourceIds.id.syb_container) {
            StatisticsTracker.onEvent(getContext(), "home_syb_onclick", null, statParams);
            ActionRouter.route(sybJumpAction, getContext());
        } else if (id == ResourceIds.id.lcb_container) {
            StatisticsTracker.onEvent(getContext(), "home_lcb_onclick", null, statParams);
            ActionRouter.route(lcbJumpActon, getContext());
        }
    }
}
