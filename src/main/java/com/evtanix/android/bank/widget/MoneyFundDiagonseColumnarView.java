/*
 * Draws one vertical column for a money fund diagnosis item. The column has a fixed height, and
 * its lower part, proportional to info.getRate(), is filled with one red while the rest uses
 * another; the data text sits above the column and the key text below it. Sizes start as plain
 * numbers and are multiplied by the display density once in the constructor, so the context must
 * be an Activity. onDraw recomputes the center from the measured size, then paints bars, data and
 * key in that order. refreshData swaps the info object and requests a redraw.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evtanix.android.fundtrade.obj.MoneyFundDiagnoseInfo;

import unnamed.ResourceIds;

public class MoneyFundDiagonseColumnarView extends View {

    private float centerX;
    private float centerY;
    /**
     * Column height and width, text gap and text size are scaled in place by initDensity, so after
     * construction they hold pixels.
     */
    private float barHeight = 170;
    private float barWidth = 50;
    private Paint redPaint;
    private Paint darkRedPaint;
    private float textOffset = 15;
    private Paint textPaint;
    private float textSize = 13;
    /**
     * Replaced as a whole by refreshData; this default instance is what gets drawn until then.
     */
    private MoneyFundDiagnoseInfo info = new MoneyFundDiagnoseInfo();

    @SuppressLint("NewApi")
    public MoneyFundDiagonseColumnarView(Context context) {
        super(context);
        Activity activity = (Activity) context;
        initDensity(activity);
        initPaints();
        // setLayerType exists from API 11, but the test is strictly greater, so API 11 itself
        // keeps the default layer type.
        if (Build.VERSION.SDK_INT > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    public MoneyFundDiagonseColumnarView(Context context, AttributeSet params) {
        super(context, params);
        // initDensity must run before initPaints, because initPaints reads the scaled textSize for
        // the text paint.
        initDensity((Activity) context);
        initPaints();
        if (Build.VERSION.SDK_INT > 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateCenter();
        drawBars(canvas);
        drawData(canvas);
        drawKey(canvas);
    }

    private void initPaints() {
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(getResources().getColor(ResourceIds.color.dignose_red));
        darkRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkRedPaint.setStyle(Paint.Style.FILL);
        darkRedPaint.setColor(getResources().getColor(ResourceIds.color.money_diagnose_red));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(ResourceIds.color.raido_btn_normal_color));
        textPaint.setTextSize(textSize);

    }

    private void initDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        barHeight = density * barHeight;
        barWidth = density * barWidth;
        textOffset = density * textOffset;
        textSize = density * textSize;
    }

    private void updateCenter() {
        // Integer division on the measured sizes rounds odd values down; for example, a width of
        // 301 gives centerX 150.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    private void drawBars(Canvas canvas) {
        Path path = new Path();
        float point1X = centerX - barWidth / 2;
        // The fill top is the column bottom minus barHeight times the rate; with barHeight 340
        // (density 2), centerY 200 and rate 0.25, the bottom is 370 and the fill starts at 285.
        float point1Y = centerY + barHeight / 2 - barHeight * info.getRate();
        float point2X = centerX - barWidth / 2;
        float point2Y = centerY + barHeight / 2;
        float point3X = centerX + barWidth / 2;
        float point3Y = centerY + barHeight / 2 - barHeight * info.getRate();
        float point4X = centerX + barWidth / 2;
        float point4Y = centerY + barHeight / 2;
        path.moveTo(point1X, point1Y);
        path.lineTo(point2X, point2Y);
        path.lineTo(point4X, point4Y);
        path.lineTo(point3X, point3Y);
        path.lineTo(point1X, point1Y);
        canvas.drawPath(path, redPaint);
        // The upper part runs from the column top down to the fill top and is painted with
        // darkRedPaint; the two paths share the edge from point1 to point3.
        Path path2 = new Path();
        float point2_1X = centerX - barWidth / 2;
        float point2_1Y = centerY - barHeight / 2;
        float point2_3X = centerX + barWidth / 2;
        float point2_3Y = centerY - barHeight / 2;
        path2.moveTo(point2_1X, point2_1Y);
        path2.lineTo(point1X, point1Y);
        path2.lineTo(point3X, point3Y);
        path2.lineTo(point2_3X, point2_3Y);
        path2.lineTo(point2_1X, point2_1Y);
        canvas.drawPath(path2, darkRedPaint);
    }

    private void drawData(Canvas canvas) {
        // 绘制数字
        String data = info.getData();
        float dataWidth = textPaint.measureText(data);

        float dataCenterX = centerX - dataWidth / 2;
        float dataCenterY = centerY - barHeight / 2;
        // Half of ascent plus descent is negative, and subtracting it moves the baseline down so
        // that the text's visual middle lies exactly textOffset above the column top.
        float dataTextHeight = (textPaint.ascent() + textPaint.descent()) / 2;
        dataCenterY = dataCenterY - textOffset - dataTextHeight;
        canvas.drawText(data, dataCenterX, dataCenterY, textPaint);
    }

    public void refreshData(MoneyFundDiagnoseInfo data) {
        info = data;
        postInvalidate();
    }

    private void drawKey(Canvas canvas) {
        // 绘制key
        String key = info.getKey();
        float keyWidth = textPaint.measureText(key);
        float keyCenterX = centerX - keyWidth / 2;
        float keyCenterY = centerY + barHeight / 2;
        float keyTextHeight = (textPaint.ascent() + textPaint.descent()) / 2;
        // Same centering as drawData, mirrored, so the key's middle sits textOffset below the
        // column bottom.
        keyCenterY = keyCenterY + textOffset - keyTextHeight;
        canvas.drawText(key, keyCenterX, keyCenterY, textPaint);
    }

}
