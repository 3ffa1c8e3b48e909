/*
 * A RelativeLayout whose tagged child buttons (left move, right move, zoom down, zoom up) report
 * taps to a BuoyListener as action codes 1 to 4. addView recognises the buttons by tag as children
 * are inflated and makes this view their click listener. show() makes the view visible and
 * schedules a BuoyTimerTask on the shared app timer after intervalMs; every recognised tap cancels
 * and reschedules it, and hidden() hides the view and cancels it. The task and handler classes it
 * creates are given this view.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.TimerTask;

import unnamed.AppContext;
import unnamed.BuoyComponent;
import unnamed.BuoyHandler;
import unnamed.BuoyListener;
import unnamed.BuoyModel;
import unnamed.BuoyTimerTask;
import unnamed.EqModel;
import unnamed.StyleableAttrs;

public class AndroidCurveBuoy
        extends RelativeLayout implements BuoyComponent, View.OnClickListener {

    /**
     * Delay in milliseconds before the timer task runs, from attribute 0 with a default of 1000;
     * it stays 0 when built from a Context alone.
     */
    private int intervalMs;
    private View leftMoveView;
    private View rightMoveView;
    private View zoomUpView;
    private View zoomDownView;
    private BuoyModel model;
    private BuoyListener listener;
    private String description;

    /**
     * Handler built around this view; it is public, so other code can post to it directly.
     */
    public Handler handler = new BuoyHandler(this);

    private TimerTask timerTask;

    public AndroidCurveBuoy(Context context) {
        super(context);
    }

    public AndroidCurveBuoy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public AndroidCurveBuoy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Cancelling first keeps at most one pending task, so each tap pushes the run time back to
     * intervalMs from now. A fresh task object is created because a cancelled TimerTask cannot be
     * scheduled again.
     */
    private void restartTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new BuoyTimerTask(this);
        AppContext.getTimer().schedule(timerTask, intervalMs);
    }

    private final void initAttrs(Context context, AttributeSet attrs) {
        description = "AndroidCurveUnit";

        if (context != null && attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.CURVE_BUOY);
            intervalMs = attributes.getInteger(0, 1000);
            attributes.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Tags are compared with equals, so a child with a null or unmatched tag gets no click
        // listener.
        Object tag = child.getTag();

        if ("left_move".equals(tag)) {
            leftMoveView = child;
            leftMoveView.setOnClickListener(this);
        } else if ("right_move".equals(tag)) {
            rightMoveView = child;
            rightMoveView.setOnClickListener(this);
        } else if ("zoom_down".equals(tag)) {
            zoomDownView = child;
            zoomDownView.setOnClickListener(this);
        } else if ("zoom_up".equals(tag)) {
            zoomUpView = child;
            zoomUpView.setOnClickListener(this);
        }
        // Every child is still handed to the layout, recognised or not.
        super.addView(child, index, params);
    }

    @Override
    public int getClassType() {
        return 41;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public BuoyModel getEqModel() {
        return model;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE. The timer is cancelled and cleared
     * even when the view was already hidden.
     */
    public void hidden() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            postInvalidate();
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // -1 marks a click from a view that is not one of the four buttons; such clicks
            // neither restart the timer nor reach the listener.
            int type = -1;
            if (view == leftMoveView) {
                type = 1;
            } else if (view == rightMoveView) {
                type = 2;
            } else if (view == zoomDownView) {
                type = 3;
            } else if (view == zoomUpView) {
                type = 4;
            }

            if (type != -1) {
                // The timer is restarted before the listener runs, so the delay counts from the
                // tap.
                restartTimer();
                listener.onBuoyAction(this, type);
            }
        }
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setEqModel(EqModel eqModel) {
        // Models that are not BuoyModel, including null, leave the current model unchanged.
        if (eqModel instanceof BuoyModel)
            this.model = (BuoyModel) eqModel;
    }

    /**
     * Each enable setter acts only on a button that addView found and only when its state actually
     * changes; the other three follow the same pattern.
     */
    public void setLeftMoveEnable(boolean enable) {
        if (leftMoveView != null && enable != leftMoveView.isEnabled()) {
            leftMoveView.setEnabled(enable);
        }
    }

    public void setOnBuoyListener(BuoyListener listener) {
        this.listener = listener;
    }

    public void setRightMoveEnable(boolean enable) {
        if (rightMoveView != null && enable != rightMoveView.isEnabled()) {
            rightMoveView.setEnabled(enable);
        }
    }

    public void setZoomDownEnable(boolean enable) {
        if (zoomDownView != null && enable != zoomDownView.isEnabled()) {
            zoomDownView.setEnabled(enable);
        }
    }

    public void setZoomUpEnable(boolean enable) {
        if (zoomUpView != null && enable != zoomUpView.isEnabled()) {
            zoomUpView.setEnabled(enable);
        }
    }

    /**
     * Calling show while already visible still restarts the timer.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        restartTimer();
    }

    @Override
    public void updateModel(EqModel eqModel) {

    }

}
