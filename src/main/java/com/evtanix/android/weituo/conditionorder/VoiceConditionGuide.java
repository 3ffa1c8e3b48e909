/*
 * A guide overlay whose look is applied in code each time it is attached to a window. initViews
 * fills two images, resizes and restyles the center panel, styles two title and subtitle pairs and
 * the enter button, and registers this view as the enter button's click listener. Clicking that
 * button saves false under the "sp_key_first_enter_voice_condition" key. It then hides the
 * overlay, makes the middleware title bar visible again, and finally calls the optional
 * GuideClickListener. Every layout-params cast in initViews assumes the child sits directly in a
 * RelativeLayout.
 */
package com.evtanix.android.weituo.conditionorder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.R;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.SpHelper;
import unnamed.ResourceUtil;
import unnamed.DimensionHelper;

public class VoiceConditionGuide extends RelativeLayout implements View.OnClickListener {

    /**
     * Optional callback; onClick checks it for null before calling it.
     */
    private GuideClickListener guideClickListener;

    public VoiceConditionGuide(Context context) {
        super(context);
    }

    public VoiceConditionGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceConditionGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGuideClickListener(GuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    /**
     * initViews runs on every attach, not once, so reattaching the view reapplies all colors,
     * sizes and margins. The findViewById calls assume the children are already inflated by then.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    private void initViews() {
        // The same color id is read again below for the text of tv, there through getResources
        // instead of ResourceUtil.
        setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102244));

        ImageView picPart1Iv = findViewById(2131296685);
        picPart1Iv.setImageResource(ResourceUtil.getDrawableRes(this.getContext(), 2131231069));
        ImageView picPart2Iv = findViewById(2131299729);
        picPart2Iv.setImageResource(ResourceUtil.getDrawableRes(this.getContext(), 2131232735));

        // The enter container is looked up twice here and again as enterRl below. It is both the
        // click target and the view whose bottom margin is set.
        findViewById(2131296897).setOnClickListener(this);
        findViewById(2131296897)
                .setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131231073));

        // R.id.center comes from the imported com.facebook.react.R class. Both the top margin and
        // the height of this panel come from dimension resources.
        RelativeLayout relativeLayout = findViewById(R.id.center);
        RelativeLayout.LayoutParams cparams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        cparams.topMargin = DimensionHelper.instance.getPixelSize(2131165659);
        cparams.height = DimensionHelper.instance.getPixelSize(2131165741);
        relativeLayout.setLayoutParams(cparams);
        relativeLayout.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131231070));

        // Both titles share one color id and one text size, and both subtitles share another pair.
        // Top margins differ between the two titles, while both subtitles use the same top margin.
        TextView title1Tv = findViewById(2131303765);
        title1Tv.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
        title1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166361));
        // Each title and subtitle gets its color, pixel size and top margin from
        // resources. The same casts on RelativeLayout params apply here.
        RelativeLayout.LayoutParams title1TvLP = (RelativeLayout.LayoutParams) title1Tv.getLayoutParams();
        title1TvLP.topMargin = DimensionHelper.instance.getPixelSize(2131165763);
        title1Tv.setLayoutParams(title1TvLP);

        TextView subTitle1Tv = findViewById(2131303766);
        subTitle1Tv.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        subTitle1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166356));
        RelativeLayout.LayoutParams subTitle1TvLP = (RelativeLayout.LayoutParams) subTitle1Tv.getLayoutParams();
        subTitle1TvLP.topMargin = DimensionHelper.instance.getPixelSize(2131165618);
        subTitle1Tv.setLayoutParams(subTitle1TvLP);

        TextView title2Tv = findViewById(2131303767);
        title2Tv.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
        title2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166361));
        RelativeLayout.LayoutParams title2Tv2 = (RelativeLayout.LayoutParams) title2Tv.getLayoutParams();
        title2Tv2.topMargin = DimensionHelper.instance.getPixelSize(2131165707);
        title2Tv.setLayoutParams(title2Tv2);

        TextView subTitle2Tv = findViewById(2131303768);
        subTitle2Tv.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
        subTitle2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixelSize(2131166356));
        RelativeLayout.LayoutParams subTitle2Tv2 = (RelativeLayout.LayoutParams) subTitle2Tv.getLayoutParams();
        subTitle2Tv2.topMargin = DimensionHelper.instance.getPixelSize(2131165618);
        subTitle2Tv.setLayoutParams(subTitle2Tv2);

        TextView tv = findViewById(2131296898);
        tv.setTextColor(getResources().getColor(2131102244));

        RelativeLayout enterRl = findViewById(2131296897);
        RelativeLayout.LayoutParams enterRlLP = (RelativeLayout.LayoutParams) enterRl.getLayoutParams();
        enterRlLP.bottomMargin = DimensionHelper.instance.getPixelSize(2131165874);
        enterRl.setLayoutParams(enterRlLP);
    }


    /**
     * initViews registers this listener only on the enter button; any other id falls through to
     * the default branch and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296897:
                // the guide is only shown on the first entry
                SpHelper.saveBoolean("sp_name_condition_config",
                        "sp_key_first_enter_voice_condition",
                        false);
                // The guide is hidden before the title bar is shown and before the callback runs,
                // so the listener sees the guide already gone.
                setVisibility(GONE);
                // Both the UI manager and its title bar are null-checked; if either is null, the
                // title bar is left as it is.
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
                    MiddlewareProxy.getUiManager().getTitleBar().setVisibility(View.VISIBLE);
                }
                if (guideClickListener != null) {
                    guideClickListener.onGuideClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback fired on each enter click, after the flag is saved and the guide is hidden.
     */
    interface GuideClickListener {
        void onGuideClick();
    }
}
