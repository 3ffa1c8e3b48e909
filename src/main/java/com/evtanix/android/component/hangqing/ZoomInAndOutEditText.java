package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The price and volume input of the buy and sell pages: an input whose text shrinks to fit
 * (setScaling: by at most that share of its size) and that zooms in briefly when a value is set
 * for the user (setRunAnimator(true) before setText).
 */
public class ZoomInAndOutEditText extends FrameLayout {

    private final AutoAdapterContentEditText editText;
    private boolean runAnimator;

    public ZoomInAndOutEditText(Context context) {
        this(context, null);
    }

    public ZoomInAndOutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new AutoAdapterContentEditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public EditText getEditText() {
        return editText;
    }

    /** The share of its size that the text may shrink by (0.2: to 80%). */
    public void setScaling(double scaling) {
        editText.setMinScale((float) (1.0 - scaling));
    }

    public void setRunAnimator(boolean run) {
        runAnimator = run;
    }

    public void setText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.length());
        }
        if (runAnimator && text != null && !text.isEmpty()) {
            ScaleAnimation zoom = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            zoom.setDuration(200);
            editText.startAnimation(zoom);
        }
        runAnimator = false;
    }

    public Editable getText() {
        return editText.getText();
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public void setImeActionLabel(String label, int actionId) {
        editText.setImeActionLabel(label, actionId);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
