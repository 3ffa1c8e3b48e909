/*
 * Draws a row of page indicator marks, circles or squares, one per page, with the current page in
 * a highlight paint and the rest in grey. Mark sizes come from dimension resources at
 * construction. onDraw lays the marks out left to right, starting at a point set by the alignment.
 * setCurrentIndex is the only setter that triggers a redraw, so changes made through setCount,
 * setType, setPosition or the color setters appear at the next invalidate.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds;

/**
 * 指示器
 */
public class PageIndex extends View {
    /**
     * Alignment values for position; any other value makes the row start at x 0.
     */
    public static final  int   CENTER      = 1;
    public static final  int   LEFT        = 2;
    public static final  int   RIGHT       = 3;
    /**
     * Shape values for type; drawIndicator draws nothing for any other value.
     */
    public static final  int   TYPE_RECT   = 1;
    public static final  int   TYPE_CIRCLE = 2;
    private int count;//个数
    private int currentIndex;//当前索引
    /**
     * These starting sizes are replaced in initPaint by dimension resources, so they are not used
     * after construction.
     */
    private float indicateWidth  = 8;//宽度
    private float indicateHeight = 8;//高度
    private float indicateSpace  = 2;//间距
    private Paint currentPaint = new Paint();
    private Paint defaultPaint = new Paint();
    private int   position     = LEFT;//居左
    private int   type         = TYPE_CIRCLE;

    public PageIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PageIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndex(Context context) {
        this(context, null);
    }

    /**
     * Runs from the three-argument constructor, which the other two constructors reach, so every
     * instance loads the resource sizes and both colors.
     */
    private void initPaint() {
        indicateHeight = getResources().getDimension(ResourceIds.dimen.indicate_height);
        indicateWidth = getResources().getDimension(ResourceIds.dimen.indicate_width);
        indicateSpace = getResources().getDimension(ResourceIds.dimen.indicate_space);
        currentPaint.setColor(Color.rgb(210, 88, 88));
        defaultPaint.setColor(0xff878787);
        currentPaint.setAntiAlias(true);
        defaultPaint.setAntiAlias(true);
    }

    /**
     * 设置位置
     * @param position 对齐方式：CENTER、LEFT 或 RIGHT
     */
    @SuppressWarnings("unused")
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float indexWidth;//指示器需要的宽度
        float leftMargin = 0f;
        // For CENTER and RIGHT the row width is count marks plus count - 1 gaps. With count 3,
        // width 8 and space 2 that gives 28, so on a 100 px canvas CENTER starts at 36 and RIGHT
        // at 72. LEFT starts one gap in from the left edge.
        if (position == CENTER) {
            indexWidth =
                    indicateWidth * (count) + indicateSpace * (count - 1);
            leftMargin = (canvas.getWidth() - indexWidth) / 2;
        } else if (position == LEFT) {
            leftMargin = indicateSpace;
        } else if (position == RIGHT) {
            indexWidth =
                    indicateWidth * (count) + indicateSpace * (count - 1);
            leftMargin = canvas.getWidth() - indexWidth;
        }
        // getHeight() / 2 uses integer division. The result is the circle's center y or the
        // rectangle's top edge, depending on type.
        float topMargin = (getHeight() / 2) + 3;
        for (int i = 0; i < count; i++) {
            // A currentIndex outside 0..count-1 leaves every mark in the default paint.
            if (i == currentIndex) {
                drawIndicator(type, leftMargin, topMargin, indicateWidth, indicateHeight, canvas, currentPaint);
            } else {
                drawIndicator(type, leftMargin, topMargin, indicateWidth, indicateHeight, canvas, defaultPaint);
            }
            // Each slot advances by one mark width plus one gap; with the numbers above, the marks
            // start at 36, 46 and 56.
            leftMargin += indicateWidth + indicateSpace;
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void drawIndicator(int type, float leftMargin, float topMargin, float indicateWidth, float indicateHeight,
                               Canvas canvas, Paint paint) {
        switch (type) {
            case TYPE_CIRCLE:
                // leftMargin is the left edge of the slot for both shapes. For circles the
                // radius comes from indicateWidth and indicateHeight is ignored.
                canvas.drawCircle(leftMargin + indicateWidth / 2, topMargin, indicateWidth / 2, paint);
                break;
            case TYPE_RECT:
                canvas.drawRect(leftMargin, topMargin, leftMargin + indicateWidth,
                        topMargin + indicateHeight, paint);
                break;
            default:
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @SuppressWarnings("unused")
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Redraws at once; the other setters only store the value.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    public int getType() {
        return type;
    }

    @SuppressWarnings("unused")
    public void setType(int type) {
        this.type = type;
    }

    public void setCurrentColor(int color) {
        currentPaint.setColor(color);
    }

    @SuppressWarnings("unused")
    public void setDefaultColor(int color) {
        defaultPaint.setColor(color);
    }
}
