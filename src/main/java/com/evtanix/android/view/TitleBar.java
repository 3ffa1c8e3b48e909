package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.TitleStruct;
import unnamed.TitleViewFactory;

/**
 * The app's title bar: left, middle and right containers filled from the TitleStruct of the page
 * in front. Without a left view of the page's the left shows the back button, which goes back
 * (or tells the listener on top, when one is set).
 */
public class TitleBar extends RelativeLayout {

    private static final int DAY_BG = 0xFFE93030;
    private static final int NIGHT_BG = 0xFF2B2B30;

    private final LinearLayout mLeftContainer;
    private final LinearLayout mMiddleContainer;
    private final LinearLayout mRightContainer;
    private OnBackActionOnTopListener onBackActionOnTopListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        mLeftContainer = addContainer(ALIGN_PARENT_LEFT);
        mRightContainer = addContainer(ALIGN_PARENT_RIGHT);
        mMiddleContainer = addContainer(CENTER_IN_PARENT);
        setTitleBarStruct(null, null);
    }

    /**
     * Unless its height is given, the bar keeps its own (48dp): its containers fill the bar's
     * height, which would otherwise take all the height that its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private LinearLayout addContainer(int rule) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(container, params);
        return container;
    }

    /** Shows what the page asks for; a null struct gives the back button and the title. */
    public void setTitleBarStruct(TitleStruct struct, String title) {
        setBackgroundColor(ThemeManager.getCurrentTheme() == ThemeManager.NIGHT ? NIGHT_BG : DAY_BG);
        mLeftContainer.removeAllViews();
        mMiddleContainer.removeAllViews();
        mRightContainer.removeAllViews();
        mRightContainer.setVisibility(VISIBLE);
        if (struct != null && !struct.isVisible()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        View left = struct == null ? null : struct.getLeftView();
        if (left == null && (struct == null || struct.isLeftViewVisible())) {
            left = new TitleViewFactory().createBackButton(getContext());
            left.setOnClickListener(v -> goBack());
        }
        if (left != null) {
            left.setVisibility(struct == null || struct.isLeftViewVisible() ? VISIBLE : GONE);
            addTo(mLeftContainer, left);
        }
        View middle = struct == null ? null : struct.getTitleView();
        if (middle == null) {
            TextView titleView = new TextView(getContext());
            titleView.setTextColor(0xFFFFFFFF);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setText(struct != null && struct.getTitle() != null ? struct.getTitle() : title);
            middle = titleView;
        }
        addTo(mMiddleContainer, middle);
        if (struct != null) {
            for (View right : struct.getRightViews()) {
                addTo(mRightContainer, right);
            }
        }
    }

    private static void addTo(ViewGroup container, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    private void goBack() {
        if (onBackActionOnTopListener != null) {
            onBackActionOnTopListener.onBackAction();
            return;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    public void setOnBackActionOnTopListener(OnBackActionOnTopListener listener) {
        onBackActionOnTopListener = listener;
    }

    public void removeOnBackActionOnTopListener() {
        onBackActionOnTopListener = null;
    }

    /** Hides the views on the right. */
    public void hideTitleIcons() {
        mRightContainer.setVisibility(GONE);
    }

    public void restoreTitleBar() {
        mRightContainer.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public LinearLayout getmLeftContainer() {
        return mLeftContainer;
    }

    public LinearLayout getmMiddleContainer() {
        return mMiddleContainer;
    }

    /** Told instead of going back when the back button is pressed. */
    public interface OnBackActionOnTopListener {
        void onBackAction();
    }
}
