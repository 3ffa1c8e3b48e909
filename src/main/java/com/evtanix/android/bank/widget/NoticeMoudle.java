/*
 * Shows a dismissible scrolling notice banner described by a JSON module object with content,
 * updateTime and jumpAction. initModule hides the banner when the object is null, when content is
 * empty, or when updateTime equals the value stored under notice_uptime in the sp_hexin_new
 * preferences, which is what the close button writes. Otherwise it slides the banner in, fills the
 * marquee, and wires the close button and taps on the banner, which route jumpAction. The child
 * views are found in onFinishInflate, so the layout must be inflated before initModule runs.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.fundtrade.view.MarqueeView;
import com.evtanix.fund.file.MelretorSPConfig;

import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ModuleView;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

public class NoticeMoudle extends RelativeLayout implements ModuleView {
    private ImageView closeButton = null;
    private MarqueeView contentView = null;
    private RelativeLayout rootLayout;

    public NoticeMoudle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeMoudle(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These are set only after inflation from a layout holding both ids; an instance built in
        // code keeps them null.
        this.closeButton = (ImageView) this.findViewById(ResourceIds.Id.page_home_notice_close_btn);
        this.contentView = (MarqueeView) this.findViewById(ResourceIds.Id.page_home_notice_marqueeview_content);
        this.rootLayout = this;
    }

    @Override
    public void initModule(JSONObject moduleJsonObject) {
        showNotice(moduleJsonObject);
    }

    private void showNotice(JSONObject moduleJsonObject) {
        if (moduleJsonObject == null) {
            setVisibility(View.GONE);
            return;
        }
        // optString gives an empty string for a missing key, so absent values reach the checks
        // below as "" rather than null.
        final String content = moduleJsonObject.optString("content");
        final String updateTime = moduleJsonObject.optString("updateTime");
        final String jumpAction = moduleJsonObject.optString("jumpAction");
        String fCommonShared = MelretorSPConfig.getStringValue(
                "sp_hexin_new", "notice_uptime");
        // A stored updateTime equal to this notice's means this same notice was closed before; a
        // new updateTime shows the banner again.
        if (!TextUtils.isEmpty(fCommonShared) && fCommonShared.equals(updateTime)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(content)) {
                setVisibility(View.GONE);
            }else{
                slideIn(this);
                requestFocus();

                // Text size 14 and speed 12 are passed to the marquee as they are; focus is
                // requested so the marquee can scroll.
                contentView.setTextSize(14);
                contentView.setSpeed(12);
                contentView.setText(content);
                contentView.requestFocus();
                // Closing stores this notice's updateTime, so later loads carrying the same
                // updateTime stay hidden.
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideOut(rootLayout);
                        rootLayout.setVisibility(View.GONE);
                        // Logs statistics event "129" for the close tap.
                        StatisticsTracker.onEvent(getContext(), "129");
                        MelretorSPConfig.saveValue(
                                "notice_uptime", (Object) updateTime, "sp_hexin_new");
                    }
                });

                rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideOut(rootLayout);
                        // Tapping the banner slides it out and routes jumpAction, but does not
                        // store updateTime, so the notice can show again.
                        ActionRouter.route(jumpAction, getContext());
                    }
                });

                rootLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On finger release the banner slides out and jumpAction is routed, and
                        // that event is consumed.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            slideOut(rootLayout);
                            ActionRouter.route(jumpAction, getContext());
                            return true;
                        }
                        // Returning false leaves the other events unconsumed, so the view keeps
                        // tracking the touch.
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Moves the view from one full own height below its place up into place over 600 ms; it is
     * made visible right after the animation starts.
     */
    private void slideIn(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0); // from ---> to
        translateAnimation.setDuration(600);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse motion, from its place down by its own height over 600 ms, with the view set to GONE
     * right after the animation starts.
     */
    private void slideOut(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1); // slide out
        transAnim.setDuration(600);
        animationSet.addAnimation(transAnim);
        view.startAnimation(animationSet);
        view.setVisibility(View.GONE);
    }
}
