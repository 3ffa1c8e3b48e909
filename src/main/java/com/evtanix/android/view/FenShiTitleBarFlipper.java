package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The stock page title's second line (AnimationLabel): child 0 shows the stock's code with its type
 * logo, child 1 its price and rise; it turns between them with or without the animation. A text
 * colour of -1 keeps the child's colour.
 */
public class FenShiTitleBarFlipper extends ViewFlipper {

    public FenShiTitleBarFlipper(Context context) {
        super(context);
        addTexts();
    }

    public FenShiTitleBarFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addTexts();
    }

    private void addTexts() {
        while (getChildCount() < 2) {
            addView(new TextView(getContext()));
        }
    }

    private TextView text(int index) {
        return (TextView) getChildAt(index);
    }

    private void setText(int index, String content, int color) {
        text(index).setText(content);
        if (color != -1) {
            text(index).setTextColor(color);
        }
    }

    /** The code that child 0 shows. */
    public String getCurrentShowText() {
        return text(0).getText().toString();
    }

    public void showStockInfoWithoutAnim(String stockCode) {
        setText(0, stockCode, -1);
        showWithoutAnim(0);
    }

    /** Sets child index's text without turning to it. */
    public void updateShowTextData(String content, int color, int index) {
        setText(index, content, color);
    }

    public void clearAllText() {
        setText(0, "", -1);
        setText(1, "", -1);
        showStockLogo(null);
    }

    public void showPreviousWithoutAnim() {
        showWithoutAnim(getDisplayedChild() == 0 ? getChildCount() - 1 : getDisplayedChild() - 1);
    }

    public void showNextWithoutAnim() {
        showWithoutAnim((getDisplayedChild() + 1) % getChildCount());
    }

    public void showStockPriceWithoutAnim(String content, int color) {
        setText(1, content, color);
        showWithoutAnim(1);
    }

    /** Sets child index's text and turns to it with the animation. */
    public void showTextWithAnim(String content, int color, int index) {
        setText(index, content, color);
        if (getDisplayedChild() != index) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            setDisplayedChild(index);
        }
    }

    public boolean isSecondViewShown() {
        return getDisplayedChild() == 1;
    }

    /** The stock type's logo beside the code; null takes it away. */
    public void showStockLogo(Drawable logo) {
        text(0).setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null);
    }

    private void showWithoutAnim(int index) {
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(index);
    }
}
