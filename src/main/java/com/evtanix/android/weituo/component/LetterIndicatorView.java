/*
 * Draws a vertical column of index letters and reports which one the finger is on. onDraw splits
 * the padded height into equal rows and caches the row height. drawLetters then paints each letter
 * centred in its row; when the view is clickable, the pressed row also gets a circle, a bitmap
 * bubble and an enlarged copy. onTouchEvent maps touch points back to rows with getIndexAt, using
 * the cached row height, and passes row changes and releases to the listener through
 * dispatchLetterClick. Letters, text size and paint are set up in onFinishInflate, so the setters
 * and drawing rely on inflation having run.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.landevex.theme.CommonThemeManager;

import unnamed.ArrayUtils;

/**
 * 该indicatorView，集成了 listview 常见的A,B,C...字母索引
 */
public class LetterIndicatorView extends View {

    /**
     * Paint
     */
    private Paint paint;

    /**
     * 文字的大小
     */
    private float textSize;

    /**
     * 默认的文本颜色
     */
    private int textColor;

    /**
     * 文本选中颜色
     */
    private int selectedTextColor;

    /**
     * 圆圈颜色
     */
    private int circleColor;

    /**
     * 字母数组
     */
    private String[] letters;

    /**
     * 当前点击的位置
     */
    private int pressedIndex = -1;

    /**
     * 当前是否处于按下状态
     */
    private boolean pressed = false;

    /**
     * 每一项的高度
     */
    private float itemHeight;

    /**
     * 监听
     */
    private OnLetterClickListener letterClickListener;

    public LetterIndicatorView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterIndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Letters and size are read from resources once inflation finishes; setData and
        // setTextSize can replace them later.
        textSize = getResources().getDimension(R.dimen.myschool_number_textsize);
        letters = getResources().getStringArray(R.array.letters);
        // initTheme must run before initPaint, which copies textColor into the new paint.
        initTheme();
        initPaint();

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    /**
     * 设置数据
     *
     * @param letters
     */
    public void setData(String[] letters) {
        this.letters = letters;
        // postInvalidate rather than invalidate lets this be called off the UI thread; the next
        // onDraw recomputes the row height for the new array length.
        postInvalidate();
    }

    /**
     * 设置文本大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // paint exists only after onFinishInflate, so this and setTextColor are for use after
        // inflation; neither requests a redraw.
        paint.setTextSize(this.textSize);
    }

    /**
     * 设置文本颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }

    /**
     * 设置颜色主题
     */
    public void initTheme() {
        textColor = ThemeManager.getColor(getContext(), R.color.new_hxh_76d80_fc_1);
        circleColor = ThemeManager.getColor(getContext(), R.color.new_hxh_76d80_bc_3);
        // The selected colour is read from resources directly, not through ThemeManager like the
        // other two.
        selectedTextColor = getResources().getColor(R.color.new_hxh_1485ce_fc_1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no letters nothing is drawn and itemHeight keeps its previous value.
        if (letters == null || letters.length <= 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int num = letters.length;
        int width = getWidth();
        int height = getHeight() - paddingTop - paddingBottom;
        // Integer division: 500 px of padded height over 26 letters gives 19 px rows, leaving 6 px
        // unused below the last row; getIndexAt lets the last row's touch area run into the bottom
        // padding.
        int itemHeight = height / num;
        this.itemHeight = itemHeight;
        drawLetters(paint, itemHeight, width - paddingLeft - paddingRight, canvas);
    }

    /**
     * 绘制文字
     *
     * @param paint canvas 画笔
     */
    private void drawLetters(Paint paint, int itemHeight, int width, Canvas canvas) {
        if (paint == null || letters == null || letters.length <= 0) {
            return;
        }
        //总共字母数量
        int num = letters.length;
        //计算字母位置的Ｘ轴距离
        float xPos = width - getResources().getDimension(R.dimen.new_item_marginRight);
        // 计算显示在上方指示图片的位置的 Ｘ轴距离
        float ordinaryFunctionIndicatorXPos = width - getResources().getDimension(R.dimen.view_forum_threetab_icon_width);
        // Both x positions are measured back from the inner width, so the letters sit in a fixed
        // column near the right edge and the pressed-row bubble sits further left by the
        // icon-width dimension.
        for (int index = 0; index < num; index++) {
            boolean needChangeColor = false;
            String str = letters[index];
            //--------------此处判断当前点击的字母,画圆圈-----------------
            //若是当前字母等于所点击的字母位置，画圆圈
            if (isClickable() && (pressedIndex != -1 && index == pressedIndex)) {
                // The highlight needs the view to be clickable and a pressed row; needChangeColor
                // then makes the normal pass below redraw this letter in selectedTextColor on top
                // of the circle.
                needChangeColor = true;
                //画圆圈
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circleColor);
                float prefixY = index * itemHeight + getPaddingTop();
                // Row centre: for index 2, row height 19 and top padding 10, prefixY is 48 and
                // yPos is (48 + 48 + 19) / 2 = 57.5.
                float yPos = (prefixY + prefixY + itemHeight) / 2;
                canvas.drawCircle(xPos, yPos, getResources().getDimension(R.dimen.circleRadius), this.paint);
                // 显示在上方的指示图片
                Bitmap ordinaryFunctionIndicatorBitmap = ThemeManager.getBitmap(getContext(), 2012, R.drawable.ordinary_function_indicator);
                int ordinaryFunctionIndicatorHeight = ordinaryFunctionIndicatorBitmap.getHeight();
                int ordinaryFunctionIndicatorWidth = ordinaryFunctionIndicatorBitmap.getWidth();
                // The bubble's right edge sits at ordinaryFunctionIndicatorXPos, and the bubble is
                // centred vertically on the row.
                canvas.drawBitmap(ordinaryFunctionIndicatorBitmap, ordinaryFunctionIndicatorXPos - ordinaryFunctionIndicatorWidth, yPos - ordinaryFunctionIndicatorHeight / 2, paint);
                // 选中字母的颜色
                paint.setTextSize(getResources().getDimension(R.dimen.textsize12));
                paint.setColor(ThemeManager.getColor(getContext(), R.color.hangqing_zhiduan_color));
                // The enlarged letter is centred at 0.556 of the bubble width left of its right
                // edge; the width is measured after the size change, so it matches the enlarged
                // text.
                float indicatorTextXPos = ordinaryFunctionIndicatorXPos - ordinaryFunctionIndicatorWidth * 0.556f - getTextWidth(letters[index]) / 2;
                // Half the spare height above the font box, minus the negative ascent, centres the
                // text in the row: with row 19, ascent -11 and descent 3 the offset is (19 - 14) /
                // 2 + 11 = 13.5, cast to 13 before the row offset is added.
                int indicatorTextYPos = (int) ((itemHeight - getFontHeight()) / 2 - paint.ascent()) + itemHeight * index + getPaddingTop();
                canvas.drawText(letters[index], indicatorTextXPos, indicatorTextYPos, paint);
            }
            // 星号项绘制收藏标记
            if (str.equalsIgnoreCase("\u2606\ufe0f")) {
                // The star string is stripped and a favourite-mark bitmap is centred in the row
                // instead; continue skips the size and colour reset below, so any remaining text
                // uses whatever the paint last held.
                str = str.replaceFirst("\u2606\ufe0f", "");
                Bitmap ordinaryFunctionIndicatorBitmap = CommonThemeManager.getBitmap(getContext(), 2755, R.drawable.text_favorite_mark_normal);
                float starXPos = xPos - ordinaryFunctionIndicatorBitmap.getWidth() / 2;
                float starTop = index * itemHeight + getPaddingTop();
                float starCenterY = (starTop + starTop + itemHeight) / 2;
                canvas.drawBitmap(ordinaryFunctionIndicatorBitmap, starXPos, starCenterY
                        - ordinaryFunctionIndicatorBitmap.getHeight() / 2, paint);
                canvas.drawText(str, starXPos, starCenterY, paint);
                continue;
            }
            //--------------到此--------------------
            paint.setTextSize(textSize);
            // textSize was restored just above, so the width measured here matches the size used
            // to draw; the pressed branch may have enlarged the paint.
            float xPosition = xPos - getTextWidth(str) / 2;
            int yPosition = (int) ((itemHeight - getFontHeight()) / 2 - paint.ascent())
                    + itemHeight * index + getPaddingTop();
            // 设置字体
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            // Colour is set for every row because the pressed branch and the bitmap draws change
            // it.
            paint.setColor(needChangeColor ? selectedTextColor : textColor);
            canvas.drawText(str, xPosition, yPosition, paint);
        }
    }

    private float getFontHeight() {
        // Full line height at the paint's current size; ascent is negative, so this is a positive
        // sum.
        return paint.descent() - paint.ascent();
    }


    private float getTextWidth(String str) {
        return paint.measureText(str);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        /*
         * 判定是否有点击
         */
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the strip (width minus the item margin) go to View and false is
                // returned, so this view does not receive the rest of that gesture.
                if (x < this.getWidth() - getResources().getDimension(R.dimen.myschool_item_margin)) {
                    super.onTouchEvent(event);
                    return false;
                }
                int index = getIndexAt(x, y);
                // ACTION_DOWN only records the row; no callback fires until the finger moves to
                // another row or lifts on this one.
                pressedIndex = index;
                if (index != -1) {
                    pressed = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                index = getIndexAt(x, y);
                // Moving to a new row fires the listener at once; pressedIndex follows only when
                // the press started on a row and the new point is on a row, so sliding off the
                // column keeps the last row highlighted.
                if (index != pressedIndex) {
                    boolean b = dispatchLetterClick(index);
                    if (b) {
                        pressedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                index = getIndexAt(x, y);
                // A release or cancel counts as a click only over the row last reported: down on
                // 3, move to 5 fires 5, and up on 5 fires 5 again.
                if (index == pressedIndex) {
                    dispatchLetterClick(index);
                }
                // State is cleared on every up or cancel, so the next gesture starts with no
                // selection.
                pressed = false;
                pressedIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 处理监听回调
     *
     * @param index
     * @return
     */
    private boolean dispatchLetterClick(int index) {
        // Returns true for any row while pressed, whether or not a listener is set, so the caller
        // still moves the highlight.
        if (pressed && index != -1) {
            if (letterClickListener != null && ArrayUtils.getLength(letters) > 0) {
                String letter = letters[index];
                letterClickListener.onLetterClick(index, letter);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据点击的座标，返回当此座标落在的文本在Items中的索引值（获取点击的index）
     *
     * @param x
     * @param y
     * @return
     */
    private int getIndexAt(float x, float y) {
        // Rows use the itemHeight cached by the last onDraw, so hits depend on a frame having been
        // drawn with the current letters.
        if (letters == null || letters.length <= 0) {
            return -1;
        }
        int numItems = letters.length;
        //循环遍历字母的个数，来判断属于哪个字母
        for (int i = 0; i < numItems; i++) {
            // x must lie strictly inside the view, and rows are half-open [top, bottom), so a
            // boundary point belongs to the lower row: with row 19 and top padding 10, y = 29
            // starts row 1.
            float prefixY = getPaddingTop();
            float start = i * itemHeight + prefixY;
            float top = start;
            float bottom = start + itemHeight;
            if (i == numItems - 1) {
                // Only the last row is stretched by the bottom padding, so touches below the
                // letters still select it.
                bottom += getPaddingBottom();
            }
            //处理点击边界问题
            if (x > 0 && x < getWidth()
                    && y >= top && y < bottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setOnItemLetterClickListener(OnLetterClickListener l) {
        // Replaces any earlier listener; null stops callbacks while the highlight still works.
        this.letterClickListener = l;
    }

    /**
     * 字母索引点击监听
     */
    public interface OnLetterClickListener {

        /**
         * 字母点击回调
         *
         * @param position 点击字母的索引
         * @param name     点击的文字
         */
        void onLetterClick(int position, String name);
    }

}
