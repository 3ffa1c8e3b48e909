package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.BuoyListener;

/**
 * The buttons that float over a K line while its cursor shows (CurveUnit): scroll left (action
 * 1), scroll right (2), zoom out (3) and zoom in (4), handed to the listener (CurveCtrl), which
 * enables each as the chart can still move that way.
 */
public class CurveBuoy extends LinearLayout implements View.OnClickListener {

    private static final String[] LABELS = {"<", ">", "-", "+"};
    private final Button[] buttons = new Button[LABELS.length];
    private BuoyListener listener;

    public CurveBuoy(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LABELS.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setText(LABELS[i]);
            buttons[i].setOnClickListener(this);
            addView(buttons[i]);
        }
        setVisibility(INVISIBLE);
    }

    public void setOnBuoyListener(BuoyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == v && listener != null) {
                listener.onBuoyAction(this, i + 1);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hidden() {
        setVisibility(INVISIBLE);
    }

    public void setLeftMoveEnable(boolean enable) {
        buttons[0].setEnabled(enable);
    }

    public void setRightMoveEnable(boolean enable) {
        buttons[1].setEnabled(enable);
    }

    public void setZoomDownEnable(boolean enable) {
        buttons[2].setEnabled(enable);
    }

    public void setZoomUpEnable(boolean enable) {
        buttons[3].setEnabled(enable);
    }
}
