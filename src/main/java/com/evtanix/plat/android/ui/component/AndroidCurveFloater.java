/*
 * A text view built on AndroidColorText that shows a TextModel's coloured segments as HTML inside
 * a rounded, optionally bordered box. setEqModel turns the segments into HTML by layoutMode: mode
 * 1 puts them on one line with leading indentation and an optional break at wrapIndex, and mode 2
 * puts each segment on its own line. While building, plainText keeps the same text without markup,
 * and measureWidth and startScroll use it to measure the box. onDraw paints the background box,
 * then the text, then the border. startScroll moves the view sideways through a Scroller whose
 * offsets computeScroll applies during drawing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import unnamed.ColorSegment;
import unnamed.EqModel;
import unnamed.FloaterComponent;
import unnamed.StyleableAttrs;
import unnamed.TextModel;

public class AndroidCurveFloater
        extends AndroidColorText implements FloaterComponent {
    /**
     * 边界的颜色
     */
    private int borderColor;
    /**
     * 背景色
     */
    private int backgroundColor;
    /**
     * 行首空格数
     */
    private int indentation;
    /**
     * 换行索引
     */
    private int wrapIndex;
    /**
     * 纯文本
     */
    private StringBuffer plainText;
    /**
     * 是否允许边界
     */
    private boolean borderEnabled;
    /**
     * 边角半径
     */
    private int cornerX, cornerY;
    /**
     * 绘制区域
     */
    private RectF rect;
    /**
     * 是否已打开锁定显示隐藏状态
     */
    private boolean visibilityLocked;

    private boolean autoWidth;
    private boolean autoHeight;
    private Scroller scroller;

    public AndroidCurveFloater(Context context) {
        this(context, null);
    }

    public AndroidCurveFloater(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AndroidCurveFloater(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Returns a non-zero width only in layout mode 1. With autoWidth it is the plain text width
     * plus horizontal padding, so 80 px of text with 4 px padding each side gives 88. Otherwise it
     * is the measured width minus right padding.
     */
    private int measureWidth(Paint paint) {
        int measuredWidth = 0;
        if (layoutMode == 1) {
            if (!autoWidth) {
                measuredWidth = getMeasuredWidth() - getPaddingRight();
            } else {
                measuredWidth = (int) paint.measureText(plainText.toString());
                measuredWidth += getPaddingLeft() + getPaddingRight();
            }
        }

        return measuredWidth;
    }

    /**
     * 获取HTML字符串，按缩进和换行处理
     */
    private String buildIndentedHtml(TextModel textModel) {
        // Example with indentation 2 and lineFactor 1: segments ("a","b") in one colour and ("x",
        // null) in two colours give two &nbsp; then <font>ab</font>, then &nbsp;, then
        // <font>x</font>. plainText becomes "ab x", because the indentation spaces are not counted
        // in it.
        if (textModel == null) {
            return null;
        }

        final int length = textModel.getSegmentCount();
        if (length <= 0) {
            return null;
        }

        // 清空缓存
        buffer.setLength(0);
        plainText.setLength(0);
        // 首行空格数
        for (int k = 0; k < indentation; k++) {
            buffer.append("&nbsp;");
        }
        for (int i = 0; i < length; i++) {
            ColorSegment segment = textModel.getSegment(i);
            if (segment == null)
                continue;

            String text1 = segment.getFirstText();
            String text2 = segment.getSecondText();
            int color1 = segment.getFirstColor();
            int color2 = segment.getSecondColor();
            // A segment whose texts are both null adds nothing, since the else branch checks each
            // text separately.
            if (color1 == color2 && (text1 != null || text2 != null)) {
                // 同一种颜色时
                buffer.append("<font color=\"");
                buffer.append(color1);
                buffer.append("\">");
                if (text1 != null) {
                    buffer.append(text1);
                    plainText.append(text1);
                }
                if (text2 != null) {
                    buffer.append(text2);
                    plainText.append(text2);
                }

                buffer.append("</font>");
            } else {
                if (text1 != null) {
                    buffer.append("<font color=\"");
                    buffer.append(color1);
                    buffer.append("\">");
                    buffer.append(text1);
                    buffer.append("</font>");

                    plainText.append(text1);
                }
                if (text2 != null) {
                    buffer.append("<font color=\"");
                    buffer.append(color2);
                    buffer.append("\">");
                    buffer.append(text2);
                    buffer.append("</font>");

                    plainText.append(text2);
                }
            }

            // 在wrapIndex处换行
            if (i == wrapIndex && i > 0 && i != length - 1) {
                buffer.append("<br>");
            } else if (i != length - 1 && plainText.length() > 0) {
                for (int j = 0; j < lineFactor; j++) {
                    buffer.append("&nbsp;");
                    plainText.append(' ');
                }
            }
        }

        String htmlStr = buffer.toString();
        return htmlStr;
    }

    /**
     * 获取HTML字符串，按多行处理
     */
    private String buildStackedHtml(TextModel textModel) {
        // Each segment goes on its own line with two spaces between its texts. plainText ends up
        // holding only the longest line, for width measuring.
        if (textModel == null) {
            return null;
        }

        final int length = textModel.getSegmentCount();
        if (length <= 0) {
            return null;
        }

        // 清空缓存
        buffer.setLength(0);
        plainText.setLength(0);
        for (int i = 0; i < length; i++) {
            ColorSegment segment = textModel.getSegment(i);
            if (segment == null)
                continue;

            String text1 = segment.getFirstText();
            String text2 = segment.getSecondText();
            int color1 = segment.getFirstColor();
            int color2 = segment.getSecondColor();
            // 一行中最大字符数，按数据量最大的一行算
            int maxLength = 0;
            if (color1 == color2 && (text1 != null || text2 != null)) {
                // 同一种颜色时
                buffer.append("<font color=\"");
                buffer.append(color1);
                buffer.append("\">");
                if (text1 != null) {
                    buffer.append(text1);
                    buffer.append("&nbsp;");
                    buffer.append("&nbsp;");
                    maxLength += text1.length();
                }
                if (text2 != null) {
                    buffer.append(text2);
                    maxLength += text2.length();
                }
                buffer.append("</font>");
            } else {
                if (text1 != null) {
                    buffer.append("<font color=\"");
                    buffer.append(color1);
                    buffer.append("\">");
                    buffer.append(text1);
                    buffer.append("</font>");
                    buffer.append("&nbsp;");
                    buffer.append("&nbsp;");

                    maxLength += text1.length();
                }
                if (text2 != null) {
                    buffer.append("<font color=\"");
                    buffer.append(color2);
                    buffer.append("\">");
                    buffer.append(text2);
                    buffer.append("</font>");

                    maxLength += text2.length();
                }
            }

            // 每项之间换行
            if (i != length - 1 && maxLength > 0) {
                buffer.append("<br>");
            }

            // The comparison is against the stored line including its separator. For example,
            // "abc"/"de" stores "abc  de" (7 chars), and a later "abcdef" (6) does not replace it.
            if (maxLength > plainText.length()) {
                plainText.setLength(0);
                if (text1 != null) {
                    plainText.append(text1);
                    plainText.append("  ");
                }
                if (text2 != null) {
                    plainText.append(text2);
                }
            }
        }

        String htmlStr = buffer.toString();
        return htmlStr;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    /**
     * 设置绘制区域
     */
    private void setRect(float left, float top, float right, float bottom) {
        // The RectF is reused across draws instead of being allocated in every onDraw.
        if (rect == null) {
            rect = new RectF(left, top, right, bottom);
        } else {
            rect.set(left, top, right, bottom);
        }
    }

    @Override
    public int getClassType() {
        return 35;
    }

    @Override
    public TextModel getEqModel() {
        return model instanceof TextModel ? (TextModel) model : null;
    }

    /**
     * 处理布局属性
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        // Defaults apply when there are no attributes: white border, black-free background 0,
        // indentation and wrapIndex 0, no border flag set, and auto width and height on.
        description = "AndroidCurveFloater";
        borderColor = Color.WHITE;
        plainText = new StringBuffer();
        scroller = new Scroller(context);
        if (context != null && attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.CURVE_FLOATER);

            borderColor = attributes.getColor(0, Color.WHITE);
            backgroundColor = attributes.getColor(1, Color.BLACK);
            indentation = attributes.getInteger(2, 0);
            wrapIndex = attributes.getInteger(3, 0);
            borderEnabled = attributes.getBoolean(4, true);
            cornerX = attributes.getInteger(5, 0);
            cornerY = attributes.getInteger(6, 0);
            visibilityLocked = attributes.getBoolean(7, false);
            // super is called directly because the overridden setVisibility ignores calls once
            // visibilityLocked is true.
            if (visibilityLocked) {
                super.setVisibility(View.VISIBLE);
            }

            autoWidth = attributes.getBoolean(8, true);
            autoHeight = attributes.getBoolean(9, true);
            attributes.recycle();
        } else {
            autoWidth = true;
            autoHeight = true;
        }
    }

    /**
     * Non-zero only in layout mode 1. With autoHeight off, the height is one font line (descent
     * minus ascent); with it on, the height is the measured height minus bottom padding.
     */
    private int measureHeight(Paint paint) {
        int measuredHeight = 0;

        if (layoutMode == 1) {
            if (!autoHeight) {
                measuredHeight = (int) (paint.descent() - paint.ascent());
            } else {
                measuredHeight = getMeasuredHeight() - getPaddingBottom();
            }
        }

        return measuredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence charS = getText();
        // Empty text skips the background and the border as well.
        if (charS == null || charS.length() <= 0) {
            return;
        }

        final Paint paint = getPaint();
        // Style and colour are saved because the text paint is shared with the box drawing, and
        // they are restored before super.onDraw so the text keeps its own colour.
        final Paint.Style style = paint.getStyle();
        final int foreColor = paint.getColor();

        // With autoWidth, the box starts at 0,0 instead of at the padding; the top offset also
        // depends on autoWidth.
        final int paddingLeft = autoWidth ? 0 : getPaddingLeft();
        final int paddingTop = autoWidth ? 0 : getPaddingTop();
        // 画圆角矩形背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // 使用缓存的rect
        setRect(paddingLeft, paddingTop, measureWidth(paint),
                measureHeight(paint));
        canvas.drawRoundRect(rect, cornerX, cornerY, paint);

        paint.setStyle(style);
        paint.setColor(foreColor);

        super.onDraw(canvas);
        // 画边栏
        if (borderEnabled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            // 缓存的rect向内缩0.5像素
            rect.inset(0.5f, 0.5f);
            canvas.drawRoundRect(rect, cornerX, cornerY, paint);
            // 恢复style
            paint.setStyle(style);
            paint.setColor(foreColor);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // When the previous x equals the scroller's final x, the view is pinned to that x at the
        // current y, and the change is not passed on.
        int finalx = scroller.getFinalX();
        if (oldl == finalx) {
            scrollTo(finalx, scroller.getCurrY());
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    @Override
    public void setEqModel(EqModel eqModel) {
        if (eqModel instanceof TextModel) {
            this.model = (TextModel) eqModel;

            // The model is kept while hidden, but the text is rebuilt only when visible, so it
            // shows at the next setEqModel after becoming visible.
            if (getVisibility() != VISIBLE)
                return;

            String htmlStr = null;
            switch (layoutMode) {
                case 1:
                    htmlStr = buildIndentedHtml((TextModel) eqModel);
                    break;
                case 2:
                    htmlStr = buildStackedHtml((TextModel) eqModel);
                    break;
                default:
                    break;
            }

            // Null or empty HTML, from a model with no segments or an unhandled layoutMode, keeps
            // the current text.
            if (htmlStr != null && htmlStr.length() != 0) {
                setText(Html.fromHtml(htmlStr));
                postInvalidate();
            }
        }
    }

    /**
     * 设置缩进空格数
     */
    public void setIndentation(int indentation) {
        this.indentation = indentation;
    }

    /**
     * 覆盖本方法，锁定显示状态时不允许修改可见性
     */
    @Override
    public void setVisibility(int visibility) {
        if (!visibilityLocked) {
            super.setVisibility(visibility);
        }
    }

    /**
     * 设置换行索引
     */
    public void setWrapIndex(int warpIndex) {
        wrapIndex = warpIndex;
    }

    /**
     * 滚动
     */
    public void startScroll(int clickX, int clickY) {
        // The target x centres the text box on the click, clamped to [0, measuredWidth - width].
        // With a measured width of 300 and a box width of 100, clickX 280 gives min(230, 200) =
        // 200. From scrollX 0, deltaX is 200, then negated to -200 because 0 < 200, and a negative
        // scroll moves the content right.
        if (autoWidth && autoHeight) {
            Paint paint = getPaint();
            int width = (int) paint.measureText(plainText.toString())
                    + getPaddingLeft() + getPaddingRight();
            int maxWidth = getMeasuredWidth() - width;
            int x = Math.min(Math.max(clickX - width / 2, 0), maxWidth);
            int startX = getScrollX();
            int deltaX = Math.abs(x + startX);
            if (Math.abs(startX) < x) {
                deltaX = -deltaX;
            }
            final int startY = getScrollY();
            final int deltaY = 0;

            if (deltaX != 0) {
                scroller.startScroll(startX, startY, deltaX, deltaY, 0);
                invalidate();
            }
        }

    }
}
