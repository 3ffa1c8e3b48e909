/*
 * Draws one row of fund data as four equal columns: a label with an optional ring marker, then the
 * amount, count and ratio, each right-aligned at its column's right edge. setmTrendData stores a
 * FundTrendData and requests a redraw. onDraw picks a colour from the record's direction and
 * passes all layout to drawColumn. The text size is read in the constructor, but the Paint, the
 * marker size and the marker switch are built only after inflation.
 */
package com.evtanix.android.component.fenshitab.fund.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;

import unnamed.AppResources;
import unnamed.FundTextUtils;
import unnamed.FundTrendData;

public class LargeFundDataView extends View {

    private boolean showMarker = false;
    private Paint paint;
    private float textSize;
    private float markerTextSize;
    private FundTrendData trendData;

    public LargeFundDataView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute index 0 holds the text size; if it is absent, the font_26px dimension is used.
        // The TypedArray is recycled in finally, so it is released even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.LargeFundDataView, 0, 0);
        try {
            textSize = a.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.font_26px));
        } finally {
            a.recycle();
        }

    }

    public LargeFundDataView(Context context) {
        this(context, null);
    }

    public LargeFundDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setmTrendData(FundTrendData trendData) {
        this.trendData = trendData;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // paint, markerTextSize and showMarker are set only here, so drawing relies on the view
        // having been inflated from XML before data arrives.
        initPaint();
    }

    private void initPaint() {
        markerTextSize = getResources().getDimensionPixelSize(R.dimen.font_24px);
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(getTypeFace());
        paint.setAntiAlias(true);
        showMarker = HexinUtils.hasPermission(12);
    }

    private Typeface getTypeFace() {
        return HexinUtils.getTypeFace(getContext(), "fonts/digital.ttf");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trendData == null) {
            return;
        }

        // Four equal columns: a 400px-wide view gives 100px each, with the label in column one and
        // the other fields ending at 200, 300 and 400.
        int columnWidth = getWidth() / 4;
        int color;
        // Direction 0 and direction 1 differ only in colour; any other direction leaves the row
        // blank.
        switch (trendData.getDirection()) {
            case 0:
                color = ThemeManager.getColor(getContext(), R.color.fullscreen_stocks_up);
                //left to right
                drawColumn(canvas, color, columnWidth);
                break;
            case 1:
                color = ThemeManager.getColor(getContext(), R.color.goldenrod);
                //left to right
                drawColumn(canvas, color, columnWidth);
                break;

            default:
                break;
        }

    }

    private void drawColumn(Canvas canvas, int color, int columnWidth) {
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_14px);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the text vertically: with height 60, top -28 and bottom 7, (60 - 7 - 28) / 2 is
        // 12 in integer division, and 12 + 28 gives a baseline of 40.
        float baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        float markerRadius = getFontHeight() / 2;
        // The label must leave room for the marker's diameter and the padding inside the first
        // column.
        int maxAvailbleSize = (int) (columnWidth - markerRadius * 2 - padding);
        String title = trendData.getLabel();
        FundTextUtils.fitText(maxAvailbleSize, title, textSize, paint);
        canvas.drawText(trendData.getLabel(), 0, baseline, paint);
        //设置回来
        paint.setTextSize(textSize);

        //draw marker
        if (showMarker) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(padding / 3);
            // The ring's right edge sits one padding inside the first column's right edge, and its
            // centre is a third of the padding below mid height.
            canvas.drawCircle(columnWidth - padding - markerRadius, getHeight() / 2 + padding / 3, markerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(markerTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fontMetricsInt_ = paint.getFontMetricsInt();
            float baseline_ = (getMeasuredHeight() - fontMetricsInt_.bottom + fontMetricsInt_.top) / 2 - fontMetricsInt_.top;
            // Side 0 selects one single-character tag and every other side selects the other; both
            // are centred on the ring's x.
            if (trendData.getSide() == 0) {
                canvas.drawText("主", columnWidth - markerRadius - padding, baseline_, paint);
            } else {
                canvas.drawText("被", columnWidth - markerRadius - padding, baseline_, paint);
            }
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        int rightX = columnWidth * 2;

        //draw amount
        String text = trendData.getAmount() + "万元";

        // Resetting to textSize before each fitText call means every field is fitted from the same
        // starting size.
        paint.setTextSize(textSize);
        FundTextUtils.fitText(columnWidth, text, textSize, paint);
        canvas.drawText(text, rightX, baseline, paint);

        //draw count
        rightX += columnWidth;

        text = trendData.getCount() + "手";
        paint.setTextSize(textSize);
        FundTextUtils.fitText(columnWidth, text, textSize, paint);
        canvas.drawText(text, rightX, baseline, paint);

        //draw ratio
        text = new DecimalFormat("0.00").format(trendData.getRatio()) + "";

        paint.setTextSize(textSize);
        FundTextUtils.fitText(columnWidth, text, textSize, paint);
        // The ratio is formatted to two decimals, so 1.5 becomes "1.50", and it ends at the view's
        // right edge, 4 × columnWidth.
        rightX += columnWidth;
        canvas.drawText(text, rightX, baseline, paint);
    }

    private float getFontHeight() {
        // Line height at the paint's current text size; half of it is the marker radius.
        return paint.descent() - paint.ascent();
    }
}
