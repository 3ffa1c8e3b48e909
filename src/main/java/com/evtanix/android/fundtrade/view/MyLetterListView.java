/*
 * Draws a vertical strip of index labels, by default "热门" followed by A to Z, each in an
 * equal-height slot down the view. A touch's y position is turned into a slot index. When that
 * index changes, the label is reported to the listener and highlighted. Releasing or cancelling
 * the touch clears the highlight and the pressed background. Drawing and touch mapping both read
 * the same letters array, so replacing it with setLetterArray changes both at once.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ResourceIds;

/**
 * 侧边栏
 */
public class MyLetterListView extends View {

    /**
     * @title index
     * 数组
     */
    public static String[] indexLetters = { "热门", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z" };
    /**
     * Starts as a reference to the shared static array. It must not be empty, because onDraw
     * divides the view height by its length.
     */
    public String[] letters = indexLetters;

    /**
     * @title 选中的item
     */
    int selectedIndex = -1;

    Paint paint = new Paint();
    //	判断选中背景是否需要绘制
    boolean pressed = false;

    /**
     * 判断是否滚动
     */
    boolean scrolling = false;

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    public void setLetterArray(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    /**
     * @description 通知更新ui(invalidate)
     */
    public void notifyUI() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While a finger is down, the whole view is first filled with a fixed background color,
        // and the labels are drawn over it.
        if (pressed) {
            canvas.drawColor(0xffa9a9a9);
        }

        int height = getHeight();
        int width = getWidth();
        // 获取每个字母的高度
        int singleHeight = (int) (height / letters.length + 0.5);

        float textSize = getContext().getResources()
                .getDimension(ResourceIds.dimen.ft_open_account_city_text_size);
        float smallTextSize = getContext().getResources()
                .getDimension(ResourceIds.dimen.ft_open_account_city_small_text_size);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(50, 50, 50));
            // 抗锯齿
            paint.setAntiAlias(true);
            // The first entry is drawn with the smaller text size, so a longer label such as "热门"
            // fits the strip width.
            if (i == 0) {
                paint.setTextSize(smallTextSize);
            } else {
                paint.setTextSize(textSize);
            }
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits on the bottom edge of slot i. With a 20 px slot, label 2 is drawn
            // at y = 60, filling the 40 to 60 band.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears the color, size, anti-alias and fake-bold settings. Without it, the
            // next label would keep the selected styling, which is also why anti-alias is set
            // again on every pass.
            paint.reset();// 重置画笔
        }

    }

    /**
     * Handles every touch here, always returns true and never calls super. Because of that,
     * onTouchEvent and any touch listener are not reached through this path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldSelect = selectedIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        // 点击y坐标在总高度所占比率*letters数组的长度得到选中条目
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // 选择背景变化
            pressed = true;
            // The selection only moves when the index differs and a listener is set. With no
            // listener attached, no label is ever highlighted.
            if (oldSelect != c && listener != null) {
                if (c > -1 && c < letters.length) {// 防点击出界
                    listener.onTouchingLetterChanged(letters[c]);
                    selectedIndex = c;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (oldSelect != c && listener != null) {
                if (c > -1 && c < letters.length) {
                    listener.onTouchingLetterChanged(letters[c]);
                    selectedIndex = c;
                    invalidate();
                }
            }
            break;

        // Both release and cancel reset the strip to its idle look. Without this step the last
        // label would stay highlighted after the finger leaves.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 选择背景变化-初始化
            pressed = false;
            selectedIndex = -1;
            invalidate();
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 选中字母变化时的监听
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * @param s 选中的字母
         */
        void onTouchingLetterChanged(String s);
    }

    /**
     * Package-private and null until setOnTouchingLetterChangedListener is called.
     * dispatchTouchEvent copies it into a local before use.
     */
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
}
