/*
 * Draws a row or column of scale labels taken from a CurveScaleModel and sizes itself to fit one
 * line of text or one narrow character. The constructor reads alignment, orientation (10
 * horizontal, 11 vertical), text size, text scale and the two scale counts from styled attributes,
 * and falls back to defaults when no attributes are given. onMeasure uses EXACTLY specs as given
 * and otherwise asks measureWidth or measureHeight, each of which only computes a size for one
 * orientation; if both return 0, the inherited measuring is used. setEqModel accepts only a
 * CurveScaleModel and schedules a redraw, and onDraw then calls drawScale while the view is
 * visible. The inherited paint is shared by measuring and drawing, so a text size set here changes
 * both.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.CurveScaleModel;
import unnamed.EqModel;
import unnamed.ScaleView;
import unnamed.StyleableAttrs;

/**
 * 走势图上的刻度
 * 默认横向显示
 */
public class AndroidCurveScale extends AndroidComponent implements ScaleView {
    /**
     * When true, vertical labels are split on newlines and each piece is drawn on its own line;
     * horizontal drawing ignores it.
     */
    private boolean dupScale;
    private boolean singleColor;// 是否单一颜色模式

    /** 刻度对齐方式，默认为1；纵向显示时为2则右对齐 */
    private int scaleAlign;
    /** 刻度方向，10为横向（默认），11为纵向 */
    private int scaleOrientation;

    /**
     * Compared with the loop position, so in horizontal mode it hides the label at that screen
     * slot, which is model index len-1-i.
     */
    private int skipIndex;// 不显示的刻度序号，-1表示全部显示
    /**
     * Multiplier on the width of one "7" when sizing a vertical scale, e.g. 3.0 with a 10px glyph
     * gives 30px plus horizontal padding.
     */
    private float textScale;
    /**
     * Labels are spaced over totalScaleCount-1 gaps; drawScale draws nothing while this or
     * showScaleCount is not positive.
     */
    private int totalScaleCount;// 总刻度数
    private int showScaleCount;// 显示刻度数
    private int singleTextColor;// 单一颜色模式下的色彩

    public AndroidCurveScale(Context context) {
        this(context, null);
    }

    public AndroidCurveScale(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidCurveScale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context != null && attrs != null) {
            // Attributes are read by index in StyleableAttrs.AndroidCurveScale; a text size of 0
            // leaves the paint's size as it is because setTextSize ignores non-positive values.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.AndroidCurveScale);
            scaleAlign = typedArray.getInt(0, 1);
            scaleOrientation = typedArray.getInt(1, 10);
            float textSize = typedArray.getDimension(2, 0);
            setTextSize(textSize);
            textScale = typedArray.getFloat(3, 1.0f);
            totalScaleCount = typedArray.getInteger(4, 0);
            showScaleCount = typedArray.getInteger(5, 0);
            dupScale = typedArray.getBoolean(6, false);
            singleColor = typedArray.getBoolean(7, false);
            skipIndex = typedArray.getInteger(9, -1);
            singleTextColor = typedArray.getColor(8, getResources().getColor(R.color.curve_scale_default));
            // All reads must come before recycle, after which the TypedArray must not be used.
            typedArray.recycle();
        } else {
            scaleAlign = 1;
            scaleOrientation = 10;
            textScale = 1.0f;
            skipIndex = -1;
            singleTextColor = getResources().getColor(R.color.curve_scale_default);
        }
    }

    /**
     * Only a vertical scale gets a computed width; any other orientation returns 0 so onMeasure
     * can fall through.
     */
    private int measureWidth(int mode, int size) {
        int width = 0;
        switch (scaleOrientation) {
        case 11:
            width = getMeasuredWidth();
            // A width kept from an earlier pass is reused, so the text-based width is only
            // computed while the view still measures 0.
            if (width == 0) {
                width = (int) (textScale * paint.measureText("7"));
                width += (getPaddingLeft() + getPaddingRight());
            }
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, size);
            }
            break;

        default:
            break;
        }
        return width;
    }

    /**
     * Lays labels out inside the padded area, choosing positions and text alignment per slot so
     * that the first and last labels stay inside the edges.
     */
    private void drawScale(Canvas canvas) {
        if (model != null && totalScaleCount > 0 && showScaleCount > 0) {
            CurveScaleModel curveScaleModel = (CurveScaleModel) model;
            int len = curveScaleModel.getScaleCount();
            if (len > 0) {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = getMeasuredWidth() - getPaddingRight();
                int bottom = getMeasuredHeight() - getPaddingBottom();
                float width = right - left;
                float height = bottom - top;
                float fontHeight = paint.descent() - paint.ascent();
                // ascent is negative, e.g. ascent -12 with top padding 4 gives baseline 16, so the
                // first line's glyph tops sit on the top padding edge.
                int baseline = (int) (top - paint.ascent());

                // tscale counts gaps between totalScaleCount slots; labels use those slots even
                // when the model has fewer labels, e.g. 5 slots over 400px gives 100px steps.
                int tscale = totalScaleCount - 1;
                int tlen = len - 1;
                float tleft = left;
                float tbaseline = baseline;
                switch (scaleOrientation) {
                case 10: {
                    float xwidth = 0;
                    // With a single label the step stays 0 and the label is drawn at the start
                    // edge.
                    if (len > 1) {
                        xwidth = width / tscale;
                    }
                    for (int i = 0; i < len; ++i) {
                        if (i == skipIndex) {
                            continue;
                        }
                        // 横向，刻度是从低到高的
                        int k = tlen - i;
                        // Model indices are read in reverse: with len 3, slot 0 shows label 2 and
                        // slot 2 shows label 0.
                        String str = curveScaleModel.getScaleText(k);
                        if (str == null) {
                            continue;
                        }
                        int color = curveScaleModel.getScaleColor(k);
                        paint.setColor(color);
                        float txleft = left + i * xwidth;
                        // The first slot is left-aligned on the left edge and the last slot
                        // right-aligned on its x, which is the right edge when len equals
                        // totalScaleCount; slots between are centred.
                        if (i == 0) {
                        	paint.setTextAlign(Paint.Align.LEFT);
                        }else if (i == tscale) {
                        	paint.setTextAlign(Paint.Align.RIGHT);
                        }else {
                        	paint.setTextAlign(Paint.Align.CENTER);
						}
                    	canvas.drawText(str, txleft, tbaseline, paint);
                    }
                    break;
                }
                // Vertical labels run top to bottom in model order.
                case 11: {
                    float yheight = 0;
                    if (len > 1) {
                        yheight = height / tscale;
                    }

                    // Alignment 2 right-aligns the text on the right padding edge; any other value
                    // keeps x at the left padding edge with the paint's current alignment.
                    if (scaleAlign == 2) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        tleft = right;
                    }
                    for (int i = 0; i < len; ++i) {
                        if (i == skipIndex) {
                            continue;
                        }
                        String str = curveScaleModel.getScaleText(i);
                        if (str == null) {
                            continue;
                        }
                        int color = curveScaleModel.getScaleColor(i);
                        paint.setColor(color);
                        // The first label hangs from the top, the last slot is raised by a full
                        // font height and middle ones by half, e.g. height 200 over 5 slots gives
                        // 50px steps and label 2 at baseline+100-fontHeight/2; the last slot ends
                        // at bottom-descent, on the bottom padding edge.
                        float tytop = baseline + i * yheight;
                        if (i != 0) {
                            if (i == tscale) {
                                tytop -= fontHeight;
                            } else {
                                tytop -= fontHeight / 2;
                            }
                        }
                        // On the last slot each further piece moves up instead of down, so a
                        // multi-line bottom label grows upward with its first piece lowest.
                        if(dupScale) {
                            String s[] = str.split("\n");
                            for(int j=0;j<s.length;j++) {
                                canvas.drawText(s[j], tleft, tytop, paint);
                                tytop += (i==tscale) ? -fontHeight :fontHeight;
                            }
                        } else {
                            canvas.drawText(str, tleft, tytop, paint);
                        }
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }
    }

    private int measureHeight(int mode, int size) {
        int height = 0;
        switch (scaleOrientation) {
        case 10:
            height = getMeasuredHeight();
            if (height == 0) {
                float fontHeight = paint.descent() - paint.ascent();
                height = (int) fontHeight;
                height += (getPaddingTop() + getPaddingBottom());
            }
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, size);
            }
            break;

        default:
            break;
        }
        return height;
    }

    @Override
    public CurveScaleModel getEqModel() {
        // Narrows the return type; any other stored model type gives null.
        EqModel model = super.getEqModel();
        if (model instanceof CurveScaleModel) {
            return (CurveScaleModel) model;
        }
        return null;
    }

    @Override
    public String getReqStr() {
        // Adds no text to outgoing requests.
        return "";
    }

    public int getShowSacleCount() {
        return showScaleCount;
    }

    public int getSingleTextColor() {
        return singleTextColor;
    }

    public int getTotalSacleCount() {
        return totalScaleCount;
    }

    public boolean isDupScale() {
        return dupScale;
    }

    public boolean isSingleColor() {
        return singleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the label work while the view is invisible or gone.
        if (getVisibility() == View.VISIBLE)
            drawScale(canvas);
    }

    /**
     * E.g. a horizontal scale with an exact width and wrap_content height gets that width and a
     * height of one font line plus vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        if (measureWidth == MeasureSpec.EXACTLY) {
            width = measureWidthSize;
        } else {
            width = measureWidth(measureWidth, measureWidthSize);
        }
        int measureHeight = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        if (measureHeight == MeasureSpec.EXACTLY) {
            height = measureHeightSize;
        } else {
            height = measureHeight(measureHeight, measureHeightSize);
        }
        // Both are 0 when the orientation is neither 10 nor 11 and no spec is EXACTLY, or when the
        // chosen size works out to 0.
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public void setDupScale(boolean dupScale) {
        this.dupScale = dupScale;
    }

    @Override
    public void setEqModel(EqModel model) {
        // Other model types are ignored and the current model stays; postInvalidate allows this to
        // be called from a non-UI thread.
        if (model instanceof CurveScaleModel) {
            super.setEqModel(model);
            // 依据模型刷新自身
            postInvalidate();
        }
    }

    public void setScaleAlign(int scaleAlign) {
        this.scaleAlign = scaleAlign;
    }

    public void setScaleOrientation(int scaleOrientation) {
        this.scaleOrientation = scaleOrientation;
    }

    public void setShowSacleCount(int showSacleCount) {
        this.showScaleCount = showSacleCount;
    }

    public void setSingleColor(boolean singleColor) {
        this.singleColor = singleColor;
    }

    /**
     * Non-positive sizes keep the paint's current text size.
     */
    public void setTextSize(float textSize) {
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
    }

    public void setTotalSacleCount(int totalScaleCount) {
        this.totalScaleCount = totalScaleCount;
    }

}
