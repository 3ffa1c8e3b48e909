/*
 * Draws a pie chart: a translucent shadow disc, one filled sector per percentage, a white center
 * disc that turns the sectors into a ring, a centered title and subtitle, and a callout for each
 * non-zero sector. Each callout has a bent line, a colored box holding the percentage, and a text
 * label. setData stores the arrays and builds every paint; until then the paints are null and
 * onDraw returns early. Callouts are sorted into screen quadrants by each sector's mid angle, and
 * per-quadrant counters stack them into rows.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;
import unnamed.StringUtils;

/**
 * 饼状图
 */
public class PieChart extends View {

    /**
     * Every paint stays null until setData supplies non-empty percents and colors, because the
     * constructors call initPaints before any data exists.
     */
    private Paint       centerPaint    = null;  //圆心白色部分
    private Paint       linePaint      = null;
    private Paint       labelBgPaint   = null;
    private Paint       shadowPaint    = null;  //阴影
    /**
     * One paint per entry of percents, indexed with the same i as percents, labels and colors.
     */
    private Paint[]     sectorPaints   = null;  //饼状图扇区paint
    private Paint       labelTextPaint = null;
    private Paint       textPaint      = null;
    /**
     * Pixel sizes set in initPaints; they stay 0 until data is set.
     */
    private int         lineLength     = 0;//线的长度
    private int         labelWidth     = 0;
    private int         lineSpacing    = 0;//线的间隔
    private String      title          = "";//圆心标题
    private String      subtitle       = "";//圆心子标题
    private int         viewHeight;
    private int         viewWidth;
    /**
     * Values are on a 0-100 scale. labels and colors need at least as many entries as percents,
     * since all three are read with the same index.
     */
    private float[]     percents       = null;
    private String[]    labels         = null;
    private int[]       colors         = null;

    @SuppressLint("NewApi")
    public PieChart(Context context) {
        super(context);
        initPaints();
        // The paints carry a BlurMaskFilter; drawing through a software layer keeps it rendered
        // when the view is hardware-accelerated.
        if (StringUtils.getSdkVersion() > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        if (StringUtils.getSdkVersion() > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** A label's x, moved inside the view so that its width shows whole at either edge. */
    private float fit(float x, float width) {
        // Clamps x to 0..viewWidth - width. With viewWidth 300 and width 40, x 280 becomes 260 and
        // x -5 becomes 0. A text wider than the view is placed at 0.
        return Math.max(0, Math.min(x, viewWidth - width));
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        // This check also guards against the null paints, which are created under the same
        // condition.
        if ((percents == null || percents.length == 0)
                || (colors == null || colors.length == 0)) {
            return;
        }
        viewHeight = getHeight(); //获得本控件高度和宽度
        viewWidth = getWidth();
        int paddingYellow = DensityUtil.dip2px(getContext(), 20);//白色圆心相对饼图的内缩距离
        // Integer division on width and height, so an odd size puts the center half a pixel left
        // or up.
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;
        float textWidth = textPaint.measureText(subtitle);
        float titleWidth = textPaint.measureText(title);
        // The radius is the height divided by 2.3, e.g. 200 px for a 460 px tall view, so the
        // width does not limit it.
        float padding = (float) (viewHeight / 2.3);//圆的半径
        RectF rectCenter = new RectF(centerX - padding, centerY - padding, centerX + padding, centerY
                + padding); //饼状图矩形的四个边
        float shadowPadding = DensityUtil.dip2px(getContext(), 5);//阴影层比圆多出的部分
        RectF rectShadow = new RectF(centerX - padding - shadowPadding, centerY - padding
                - shadowPadding, centerX + padding + shadowPadding, centerY + padding + shadowPadding);
        // Drawn first, so the sectors cover all of it but a ring shadowPadding wide around the
        // pie.
        canvas.drawArc(rectShadow, 0, 360, true, shadowPaint);
        float currentStartAngle = 0;//起始角度
        int viewIndex1 = 0;
        int viewIndex2 = 0;
        int viewIndex3 = 0;
        int viewIndex4 = 0;
        // Adds anti-aliasing and bitmap filtering to every paint drawn from here on.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (int i = 0; i < percents.length; i++) {
            float rate = percents[i] / 100;
            // Rounds the sweep to two decimals. For 33.333, 0.33333 * 360 = 119.9988; times 100
            // that rounds to 12000, giving 120.00 degrees. Each start adds the previous sweep, so
            // sectors follow one another clockwise from the 3 o'clock direction.
            float sweepAngle = Math.round(rate * 360 * 100) / 100f;
            canvas.drawArc(rectCenter, currentStartAngle, sweepAngle, true, sectorPaints[i]);
            //绘制标签
            if (percents[i] != 0) {
                // The point on the rim at the sector's mid angle, with y negated so that a
                // positive linePlotY means above the center; the quadrant methods subtract it from
                // centerY. A first sector of 25% has mid angle 45, giving positive x and negative
                // y, so its callout goes to quadrant 4, lower right.
                float linePlotX = (float) (padding * Math.cos(Math.toRadians(0 - currentStartAngle
                        - sweepAngle / 2)));
                float linePlotY = (float) (padding * Math.sin(Math.toRadians(0 - currentStartAngle
                        - sweepAngle / 2)));
                Path path = new Path();
                // labelBgPaint is shared, so its color is set per sector just before the quadrant
                // method draws the box.
                labelBgPaint.setColor(colors[i]);
                String contentPercent = "";
                String contentLabel = "";
                // Float concatenation, so 25 prints as "25.0%".
                contentPercent = percents[i] + "%";
                contentLabel = labels[i];
                //第一象限右上
                if (linePlotY > 0 && linePlotX >= 0) {
                    drawLabelQuadrant1(canvas, centerX, centerY, padding, viewIndex1, linePlotX,
                            linePlotY, path, contentPercent, contentLabel);
                    viewIndex1++;
                }
                //第二象限左上
                else if (linePlotY >= 0 && linePlotX < 0) {
                    drawLabelQuadrant2(canvas, centerX, centerY, padding, viewIndex2, linePlotX,
                            linePlotY, path, contentPercent, contentLabel);
                    viewIndex2++;
                }
                //第三象限左下
                else if (linePlotY < 0 && linePlotX <= 0) {
                    drawLabelQuadrant3(canvas, centerX, centerY, padding, viewIndex3, linePlotX,
                            linePlotY, path, contentPercent, contentLabel);
                    viewIndex3++;
                }
                //第四象限右下
                else if (linePlotY < 0 && linePlotX > 0) {
                    drawLabelQuadrant4(canvas, centerX, centerY, padding, viewIndex4, linePlotX,
                            linePlotY, path, contentPercent, contentLabel);
                    viewIndex4++;
                }
            }
            // Added after drawing, so the next sector starts where this one ended.
            currentStartAngle += sweepAngle;
        }
        //白色圆心
        RectF rectYellow = new RectF(centerX - padding + paddingYellow, centerY - padding
                + paddingYellow, centerX + padding - paddingYellow, centerY + padding
                - paddingYellow);
        canvas.drawArc(rectYellow, 0, 360, true, centerPaint);
        // Both strings are centered horizontally on their measured width. The subtitle's baseline
        // sits 10 px above the center, and the title's sits one paddingYellow lower.
        canvas.drawText(subtitle, centerX - textWidth / 2, centerY - 10, textPaint);
        canvas.drawText(title, centerX - titleWidth / 2, centerY - 10 + paddingYellow, textPaint);
    }

    /**
     * Lower-right callouts: rows start near one and a half times centerY and move up by 3 *
     * lineSpacing + 10 for each earlier callout in the quadrant. The line runs from the rim to x =
     * centerX + padding at the row's height, then lineLength further right. There a box labelWidth
     * wide and 2 * lineSpacing tall starts, with the line at its vertical middle.
     */
    private void drawLabelQuadrant4(Canvas canvas, float centerX, float centerY, float padding, int viewIndex4,
            float linePlotX, float linePlotY, Path path, String contentPercent, String contentLabel) {
        path.moveTo(centerX + linePlotX, centerY - linePlotY);
        path.lineTo(centerX + padding, (centerY / 2) + centerY + lineSpacing * 2 - 5 - (lineSpacing * 3 + 10)
                * viewIndex4);
        path.lineTo(centerX + padding + lineLength, (centerY / 2) + centerY + lineSpacing * 2 - 5 - (lineSpacing * 3 + 10)
                * viewIndex4);
        canvas.drawPath(path, linePaint);
        canvas.drawRect(centerX + padding + lineLength, (centerY / 2) + centerY + lineSpacing - 5 - (lineSpacing * 3 + 10)
                * viewIndex4, centerX + padding + lineLength + labelWidth, (centerY / 2) + centerY + lineSpacing
                * 3 - 5 - (lineSpacing * 3 + 10) * viewIndex4, labelBgPaint);
        // labelTextPaint is shared by both texts, so its color is set before each one: white for
        // the percentage in the box, dark grey for the label.
        labelTextPaint.setColor(0xffffffff);
        float width = labelTextPaint.measureText(contentPercent);
        // Both texts are centered within the box width, then clamped into the view by fit.
        canvas.drawText(contentPercent, fit(centerX + padding + lineLength + (labelWidth - width) / 2, width),
                (centerY / 2) + centerY + lineSpacing * 2 + lineSpacing / 2 - 7 - (lineSpacing * 3
                        + 10) * viewIndex4, labelTextPaint);
        labelTextPaint.setColor(0xff323232);
        width = labelTextPaint.measureText(contentLabel);
        canvas.drawText(contentLabel, fit(centerX + padding + lineLength + (labelWidth - width) / 2, width),
                (centerY / 2) + centerY + 10 - (lineSpacing * 3 + 10) * viewIndex4, labelTextPaint);
    }

    /**
     * Lower-left mirror of drawLabelQuadrant4: same row heights, but the line runs left from x =
     * centerX - padding, and the box ends where the line ends.
     */
    private void drawLabelQuadrant3(Canvas canvas, float centerX, float centerY, float padding, int viewIndex3,
            float linePlotX, float linePlotY, Path path, String contentPercent, String contentLabel) {
        path.moveTo(centerX + linePlotX, centerY - linePlotY);
        path.lineTo(centerX - padding, (centerY / 2) + centerY - 5 + lineSpacing * 2
                - (lineSpacing * 3 + 10) * viewIndex3);
        path.lineTo(centerX - padding - lineLength, (centerY / 2) + centerY - 5 + lineSpacing * 2
                - (lineSpacing * 3 + 10) * viewIndex3);
        canvas.drawPath(path, linePaint);
        canvas.drawRect(centerX - padding - lineLength - labelWidth, (centerY / 2) + centerY + lineSpacing
                - 5 - (lineSpacing * 3 + 10) * viewIndex3, centerX - padding - lineLength, (centerY / 2)
                + centerY + lineSpacing * 3 - 5 - (lineSpacing * 3 + 10) * viewIndex3, labelBgPaint);
        labelTextPaint.setColor(0xffffffff);
        float width = labelTextPaint.measureText(contentPercent);
        canvas.drawText(contentPercent, fit(centerX - padding - lineLength - labelWidth + (labelWidth - width)
                / 2, width), (centerY / 2) + centerY + lineSpacing * 2 + lineSpacing / 2 - 7
                - (lineSpacing * 3 + 10) * viewIndex3, labelTextPaint);
        labelTextPaint.setColor(0xff323232);
        width = labelTextPaint.measureText(contentLabel);
        canvas.drawText(contentLabel, fit(centerX - padding - lineLength - labelWidth + (labelWidth - width) / 2, width),
                (centerY / 2) + centerY + 10 - (lineSpacing * 3 + 10) * viewIndex3, labelTextPaint);
    }

    /**
     * Upper-left callouts: rows start near centerY / 2 and move down by 3 * lineSpacing + 10 for
     * each earlier callout. The box spans 2 * lineSpacing upward from the row base with the line
     * at its middle, and the label's baseline is 5 px above the box top.
     */
    private void drawLabelQuadrant2(Canvas canvas, float centerX, float centerY, float padding, int viewIndex2,
            float linePlotX, float linePlotY, Path path, String contentPercent, String contentLabel) {
        path.moveTo(centerX + linePlotX, centerY - linePlotY);
        path.lineTo(centerX - padding, (centerY / 2) - lineSpacing + (lineSpacing * 3 + 10) * viewIndex2);
        path.lineTo(centerX - padding - lineLength, (centerY / 2) - lineSpacing + (lineSpacing * 3 + 10)
                * viewIndex2);
        canvas.drawPath(path, linePaint);
        canvas.drawRect(centerX - padding - lineLength - labelWidth, (centerY / 2) - lineSpacing * 2
                + (lineSpacing * 3 + 10) * viewIndex2, centerX - padding - lineLength, (centerY / 2)
                + (lineSpacing * 3 + 10) * viewIndex2, labelBgPaint);
        labelTextPaint.setColor(0xffffffff);
        float width = labelTextPaint.measureText(contentPercent);
        canvas.drawText(contentPercent, fit(centerX - padding - lineLength - labelWidth + (labelWidth - width)
                / 2, width), (centerY / 2) - lineSpacing - 2 + lineSpacing / 2 + (lineSpacing * 3 + 10)
                * viewIndex2, labelTextPaint);
        labelTextPaint.setColor(0xff323232);
        width = labelTextPaint.measureText(contentLabel);
        canvas.drawText(contentLabel, fit(centerX - padding - lineLength - labelWidth + (labelWidth - width)
                / 2, width), (centerY / 2) - lineSpacing * 2 - 5 + (lineSpacing * 3 + 10) * viewIndex2, labelTextPaint);
    }

    /**
     * Upper-right mirror of drawLabelQuadrant2, with the line and box extending right from x =
     * centerX + padding.
     */
    private void drawLabelQuadrant1(Canvas canvas, float centerX, float centerY, float padding, int viewIndex1,
            float linePlotX, float linePlotY, Path path, String contentPercent, String contentLabel) {
        path.moveTo(centerX + linePlotX, centerY - linePlotY);
        path.lineTo(centerX + padding, (centerY / 2) - lineSpacing + (lineSpacing * 3 + 10) * viewIndex1);
        path.lineTo(centerX + padding + lineLength, (centerY / 2) - lineSpacing + (lineSpacing * 3 + 10)
                * viewIndex1);
        canvas.drawPath(path, linePaint);
        canvas.drawRect(centerX + padding + lineLength, (centerY / 2) - lineSpacing * 2 + (lineSpacing * 3 + 10)
                * viewIndex1, centerX + padding + lineLength + labelWidth, (centerY / 2) + (lineSpacing * 3 + 10)
                * viewIndex1, labelBgPaint);
        labelTextPaint.setColor(0xffffffff);
        float width = labelTextPaint.measureText(contentPercent);
        canvas.drawText(contentPercent, fit(centerX + padding + lineLength + (labelWidth - width) / 2, width), (centerY / 2)
                - lineSpacing - 2 + lineSpacing / 2 + (lineSpacing * 3 + 10) * viewIndex1, labelTextPaint);
        labelTextPaint.setColor(0xff323232);
        width = labelTextPaint.measureText(contentLabel);
        canvas.drawText(contentLabel, fit(centerX + padding + lineLength + (labelWidth - width) / 2, width), (centerY / 2)
                - lineSpacing * 2 - 5 + (lineSpacing * 3 + 10) * viewIndex1, labelTextPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The constructors reach this with no data and return here. Each later call builds fresh
        // paints, so colors always follow the latest arrays.
        if ((percents == null || percents.length == 0)
                || (colors == null || colors.length == 0)) {
            return;
        }
        // One filter instance is shared by the sector, center, shadow and label-box paints.
        BlurMaskFilter maskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
        // Sized from percents, so colors must have at least that many entries.
        sectorPaints = new Paint[percents.length];
        for (int i = 0; i < percents.length; i++) {
            sectorPaints[i] = new Paint(); //饼状图扇区paint
            sectorPaints[i].setColor(colors[i]);
            sectorPaints[i].setStyle(Paint.Style.FILL);
            sectorPaints[i].setStrokeWidth(4);
            sectorPaints[i].setMaskFilter(maskFilter);
        }
        centerPaint = new Paint(); //圆心白色部分
        centerPaint.setColor(Color.WHITE);
        centerPaint.setMaskFilter(maskFilter);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeWidth(4);
        shadowPaint = new Paint(); //阴影
        // Alpha 180 of 255 keeps the shadow partly transparent.
        shadowPaint.setARGB(180, 231, 223, 215);
        shadowPaint.setMaskFilter(maskFilter);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setColor(0xff323232);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dip2px(getContext(), 15));
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.rgb(198, 188, 188));
        linePaint.setStrokeWidth(2);
        labelBgPaint = new Paint();
        labelBgPaint.setStyle(Paint.Style.FILL);
        labelBgPaint.setStrokeWidth(4);
        labelBgPaint.setMaskFilter(maskFilter);
        labelBgPaint.setAntiAlias(true);
        labelBgPaint.setFilterBitmap(true);
        labelTextPaint = new Paint();
        labelTextPaint.setColor(0xff323232);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setStyle(Paint.Style.FILL);
        labelTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 13));
        // These sizes drive the callout layout. For example, if lineSpacing comes out at 36 px,
        // each stacked row step is 3 * 36 + 10 = 118 px.
        labelWidth = DensityUtil.dip2px(getContext(), 45);
        lineSpacing = DensityUtil.dip2px(getContext(), 12);
        lineLength = DensityUtil.dip2px(getContext(), 30);
    }

    /**
     * The arrays are stored by reference, then the paints are rebuilt and a redraw requested. A
     * null or empty percents or colors leaves the previous paints in place, and onDraw then draws
     * nothing.
     */
    public void setData(String title, String subtitle, float[] percents, String[] labels, int[] colors) {
        this.title = title;
        this.subtitle = subtitle;
        this.percents = percents;
        this.labels = labels;
        this.colors = colors;
        initPaints();
        invalidate();
    }

}
