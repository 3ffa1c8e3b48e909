/*
 * A TextView that switches between a normal and a pressed themed background and reports taps to a
 * listener along with its stored position. Every constructor runs init, which loads both
 * backgrounds through ThemeManager, sizes the view as one of four cells across the window, and
 * routes clicks to click(). initFromLayout sets the position and listener and repeats the theme
 * and click setup, but it does not touch layout params. A tap only moves the view from unpressed
 * to pressed, so the owner releases it by calling setState or click(int) with STATE_UNPRESS.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockOptionColorfullTextView extends TextView {

    public interface OnColorTextClickListener {
        void OnTextViewClick(int position);

        void onTexeViewClick(View view);
    }

    public static final int STATE_UNPRESS = 1;

    public static final int STATE_PRESS = 2;

    /**
     * Holds either STATE_UNPRESS or STATE_PRESS; it starts at STATE_UNPRESS, and click() reads it
     * to decide whether to switch to the pressed background.
     */
    private int state;

    /**
     * Index passed to OnTextViewClick; it stays 0 when the view is built through a constructor
     * that takes no pos, unless initFromLayout sets it.
     */
    private int position;

    private int normalBgRes;

    private int pressBgRes;

    /**
     * Horizontal margin in pixels on each side; init also subtracts five of these from the window
     * width before splitting it into four cells.
     */
    public static final int TEXTVIEW_MARGIN = 5;

    /**
     * May be null; click() checks it before notifying.
     */
    public OnColorTextClickListener mFullColorTextClick;

    public StockOptionColorfullTextView(Context context, AttributeSet attrs,
            int defStyle, OnColorTextClickListener clickListener) {
        super(context, attrs, defStyle);
        mFullColorTextClick = clickListener;
        init();
    }

    /**
     * Inflation constructor; position stays 0 and the listener stays null until initFromLayout or
     * setFullColorTextClickListener supplies them.
     */
    public StockOptionColorfullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockOptionColorfullTextView(Context context, int pos,
            OnColorTextClickListener clickListener) {
        super(context);
        position = pos;
        mFullColorTextClick = clickListener;
        init();
    }

    /**
     * @param fullColorTextClick
     *            the mFullColorTextClick to set
     */
    public void setFullColorTextClickListener(
            OnColorTextClickListener fullColorTextClick) {
        mFullColorTextClick = fullColorTextClick;
    }

    /**
     * remove mFullColorTextClick
     */
    public void removeFullColorTextClick() {
        // With no listener, a tap still switches to the pressed background but notifies no one.
        mFullColorTextClick = null;
    }

    /*
     * 将此控件改为从layout中获得时使用
     */
    public void initFromLayout(Context context, int pos,
            OnColorTextClickListener clickListener) {
        position = pos;
        mFullColorTextClick = clickListener;
        state = STATE_UNPRESS;
        // Reloads both backgrounds so the current theme applies; init has already done this once
        // in the constructor.
        normalBgRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.view_tv_yuan_normal);
        pressBgRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.view_tv_yuan_press);
        setBackgroundResource(normalBgRes);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    private void init() {
        state = STATE_UNPRESS;
        normalBgRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.view_tv_yuan_normal);
        pressBgRes = ThemeManager.getDrawableRes(getContext(),
                R.drawable.view_tv_yuan_press);
        int screenWidth = HexinUtils.getWindowWidth();
        // Four equal cells with five margins: a 1080-pixel window gives (1080 - 25) / 4 = 263
        // pixels, since integer division drops the .75 remainder.
        int width = (screenWidth - (TEXTVIEW_MARGIN * 5)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(TEXTVIEW_MARGIN, 0, TEXTVIEW_MARGIN, 0);
        params.gravity = Gravity.CENTER_VERTICAL;

        setBackgroundResource(normalBgRes);
        setLayoutParams(params);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    public TextView getTv() {
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setState(int state) {
        // Other values are ignored and the state is left unchanged; a valid value also updates the
        // background through click(int).
        if (state == STATE_UNPRESS || state == STATE_PRESS) {
            this.state = state;
            click(this.state);
        }
    }

    /**
     * @param state
     *            STATE_UNPRESS or STATE_PRESS
     */
    public void click(int state) {
        // Any value other than STATE_UNPRESS is treated as pressed, and the listener is not
        // notified.
        if (state == STATE_UNPRESS) {
            setBackgroundResource(normalBgRes);
            this.state = STATE_UNPRESS;
        }
        else {
            setBackgroundResource(pressBgRes);
            this.state = STATE_PRESS;
        }
    }

    public void click() {
        // Tapping a view that is already pressed leaves it pressed instead of toggling it back.
        if (state == STATE_UNPRESS) {
            setBackgroundResource(pressBgRes);
            state = STATE_PRESS;
        }

        if (mFullColorTextClick != null) {
            // Both callbacks fire on each tap: first with the position, then with this view.
            mFullColorTextClick.OnTextViewClick(position);
            mFullColorTextClick.onTexeViewClick(this);
        }
    }

}
