/*
 * Draws a rows × columns grid inside the padded area, plus an optional horizontal reference line
 * at mid-height with its own stroke width. onDraw calls drawGrid, which sets the line colour and
 * picks drawSolidGrid for type 0 or drawDashedGrid for types 1 to 3. Both methods place lines the
 * same way: the first and last lines are moved lineWidth inside the edges, and inner lines are
 * truncated to whole pixels and then shifted by lineWidth. skipRow and skipColumn leave one line
 * out. All settings come from styled attributes, and only gridType and referenceLine have setters.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.GridComponent;
import unnamed.GridModel;
import unnamed.Logger;
import unnamed.StyleableAttrs;

public class AndroidCurveGrid
        extends AndroidComponent implements GridComponent {
    /**
     * 行数
     */
    private int rows;
    /**
     * 列数
     */
    private int columns;
    /**
     * 虚线的间隔和长度
     */
    private int dashGap;
    private int dashLength;
    /**
     * 跳过第几行或列不绘制
     */
    private int skipRow;
    private int skipColumn;

    /**
     * 0 is solid. 1 dashes all inner lines, 2 alternates inner horizontal lines, and 3 alternates
     * inner vertical lines. Any other value draws nothing and logs.
     */
    private int gridType;

    private int lineColor;
    /**
     * 是否绘制参考线
     */
    private boolean referenceLine;
    private float referenceLineWidth;
    /**
     * 线条位置的偏移量
     */
    private float lineWidth;

    public AndroidCurveGrid(Context context) {
        this(context, null);
    }

    public AndroidCurveGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidCurveGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context, attrs);
    }

    private final void initPaint(Context context, AttributeSet attrs) {
        description = "AndroidCurveGrid";

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.8f);

        if (context != null && attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.CURVE_GRID);

            rows = attributes.getInteger(0, 0);
            columns = attributes.getInteger(1, 0);
            gridType = attributes.getInt(4, 0);
            // Attribute indexes are not read in order: 4 is the grid type, and 2 and 3 are gap and
            // length, both defaulting to 2, which makes a dash period of 4.
            dashGap = attributes.getInteger(2, 2);
            dashLength = attributes.getInteger(3, 2);

            // getDimension returns pixels after unit conversion.
            lineWidth = attributes.getDimension(5, 0.5f);
            referenceLine = attributes.getBoolean(6, false);
            referenceLineWidth = attributes.getFloat(7, 1f);
            lineColor = attributes.getColor(8, getResources().getColor(R.color.red));
            // -1 disables skipping, because no loop index equals it.
            skipColumn = attributes.getInteger(9, -1);
            skipRow = attributes.getInteger(10, -1);
            attributes.recycle();
        } else {
            // Without attributes, rows and columns stay 0, so both draw methods return at their
            // first check.
            lineWidth = 0.5f;
            gridType = 0;
            skipColumn = -1;
            skipRow = -1;
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setColor(lineColor);
        switch (gridType) {
            case 0:
                drawSolidGrid(canvas);
                break;
            case 1:
            case 2:
            case 3:
                drawDashedGrid(canvas);
                break;
            default:
                Logger.log("AndroidCurveGrid", "gridType is unknow");
        }
    }

    private void drawSolidGrid(Canvas canvas) {
        if (rows <= 0 || columns <= 0) {
            return;
        }
        // 左上顶点
        final float left = getPaddingLeft();
        final float top = getPaddingTop();

        final float right = getMeasuredWidth() - getPaddingRight();
        float bottom = getMeasuredHeight() - getPaddingBottom();

        final float height = bottom - top;

        // Example: padded top 0, height 100, rows 4 and lineWidth 0.5 give unitY 25 and lines at
        // 0.5, 25.5, 50.5, 75.5 and 99.5.
        final float unitY = height / rows;
        final float unitX = (right - left) / columns;

        // 水平
        for (int i = 0; i <= rows; i++) {
            if (i == skipRow) {
                continue;
            }
            float y = top + i * unitY;
            if (i == 0) {
                y += lineWidth;
            } else if (i == rows) {
                y = bottom - lineWidth;
            } else {
                y = (int) y + lineWidth;
            }

            canvas.drawLine(left, y, right, y, paint);
        }
        // 垂直
        for (int i = 0; i <= columns; i++) {
            if (i == skipColumn) {
                continue;
            }
            float x = left + i * unitX;
            if (i == 0) {
                x += lineWidth;
            } else if (i == columns) {
                x = right - lineWidth;
                // bottom grows by lineWidth only when the last column is reached, so only that
                // vertical line extends below the others.
                bottom += lineWidth;
            } else {
                x = (int) x + lineWidth;
            }
            canvas.drawLine(x, top, x, bottom, paint);
        }

        if (referenceLine) {
            // The stroke width is restored so the next frame's grid lines keep their normal width.
            final float oldStrokeWidth = paint.getStrokeWidth();
            // 设置参考线条宽度
            paint.setStrokeWidth(referenceLineWidth);
            // 中间水平参考线
            float y = top + height / 2f;
            // 在中间画一横线
            canvas.drawLine(left, y, right, y, paint);

            paint.setStrokeWidth(oldStrokeWidth);
        }
    }

    private void drawDashedGrid(Canvas canvas) {
        if (rows <= 0 || columns <= 0) {
            return;
        }
        // 左上顶点
        final float left = getPaddingLeft();
        final float top = getPaddingTop();

        final float right = getMeasuredWidth() - getPaddingRight();
        float bottom = getMeasuredHeight() - getPaddingBottom();

        final float height = bottom - top;

        final float unitY = height / rows;
        final float unitX = (right - left) / columns;

        // For type 2, horizontal dashing starts false and flips after each drawn row, so inner
        // rows 1, 3, … are dashed; a skipped row does not flip it.
        boolean isDash = (gridType == 1);
        int dash = dashGap + dashLength;
        // The cast applies before the division. A width of 101 with period 4 gives 25 full dashes,
        // ending at x = 100, and the partial dash then runs from 100 to min(102, 101).
        int count = (int) (right - left) / dash;
        // 水平
        for (int i = 0; i <= rows; i++) {
            if (i == skipRow) {
                continue;
            }
            float y = top + i * unitY;
            if (i == 0) {
                y += lineWidth;
            } else if (i == rows) {
                y = bottom - lineWidth;
            } else {
                y = (int) y + lineWidth;
            }

            // The outer border lines are always solid.
            if (i == 0 || i == rows || !isDash) {
                canvas.drawLine(left, y, right, y, paint);
            } else {
                float x = left;
                for (int j = 0; j < count; j++) {
                    canvas.drawLine(x, y, x + dashLength, y, paint);
                    x += dash;
                }
                if (x < right) {
                    canvas.drawLine(x, y, Math.min(x + dashLength, right), y, paint);
                }
            }

            // 类型2时水平线实线虚线交替
            if (gridType == 2) {
                isDash = isDash ? false : true;
            }
        }
        // 垂直
        isDash = 1 == gridType;
        // The dash count for vertical lines is based on the padded height.
        count = (int) (bottom - top) / dash;

        for (int i = 0; i <= columns; i++) {
            if (i == skipColumn) {
                continue;
            }
            float x = left + i * unitX;
            if (i == 0) {
                x += lineWidth;
            } else if (i == columns) {
                x = right - lineWidth;
                bottom += lineWidth;
            } else {
                x = (int) x + lineWidth;
            }

            if (i == 0 || i == columns || !isDash) {
                canvas.drawLine(x, top, x, bottom, paint);
            } else {
                float y = top;
                for (int j = 0; j < count; j++) {
                    canvas.drawLine(x, y, x, y + dashLength, paint);
                    y += dash;
                }
                if (y < bottom) {
                    canvas.drawLine(x, y, x, Math.min(y + dashLength, bottom), paint);
                }
            }

            // 类型3时垂直线实线虚线交替
            if (gridType == 3) {
                isDash = isDash ? false : true;
            }
        }

        if (referenceLine) {
            final float oldStrokeWidth = paint.getStrokeWidth();
            // 设置参考线条宽度
            paint.setStrokeWidth(referenceLineWidth);
            // 中间水平参考线
            float y = top + height / 2f;
            // 在中间画一横线
            canvas.drawLine(left, y, right, y, paint);

            paint.setStrokeWidth(oldStrokeWidth);
        }
    }

    @Override
    public int getClassType() {
        return 28;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawGrid(canvas);
    }

    @Override
    public void setEqModel(EqModel eqModel) {
        if (eqModel instanceof GridModel) {
            // Models that are not GridModel are ignored.
            super.setEqModel(eqModel);
        }
    }

    /**
     * 设置网格类型
     */
    public void setGridType(int dashRow) {
        this.gridType = dashRow;
    }

    public void setReferenceLine(boolean isReference) {
        this.referenceLine = isReference;
    }

}
