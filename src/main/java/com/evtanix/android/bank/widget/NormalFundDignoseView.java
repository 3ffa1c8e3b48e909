/*
 * Draws a six-axis radar chart for a fund diagnosis: a filled hexagon frame with three diagonals,
 * a label beside each vertex, a polygon placing six scores out of 10 along the axes, and below it
 * the total score and an "x/y" rank in two colors. Sizes are multiplied by the display density
 * once in the constructor, before the paints copy them. onMeasure derives the center and six
 * vertices from the measured size and onDraw reads them, so nothing is drawn before a measure
 * pass. refreshFundDignoseData swaps in new data and schedules a redraw.
 */
package com.evtanix.android.bank.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evtanix.android.fundtrade.obj.StockFundDiagnoseInfo;

import unnamed.ResourceIds;

public class NormalFundDignoseView extends View {

    // 雷达图由6个圆点的坐标构成
    // 圆点1坐标为(vertices[0][0],vertices[1][0])；圆点2坐标为(vertices[0][1],vertices[1][1]);......
    private float[][] vertices;
    private float centerX; // 雷达图中心的x坐标
    private float centerY; // 雷达图中心的y坐标
    /**
     * The sizes from here through labelBottomOffset are in unscaled units and are multiplied by
     * density in scaleForDensity; for example radius 70 becomes 140 px at density 2.0.
     */
    private float radius = 70; // 雷达图中心到顶点的距离（半径）
    private float labelPadding = 15; // 标签文字和图形的距离

    private float textSize = 15;// 标签文字大小
    private float rankBaselineOffset = 130;// 排名的基线和雷达图中心的距离
    private float spacing = 40;// 排名和总评的间距
    private float scoreTextSize = 20;// 总评字体大小
    private float rankTextSize = 24;// 排名字体大小
    private float centerYOffset = 30;// 雷达图中心和view中心的偏移量
    private float labelBottomOffset = 50;// 排名label和排名基线的距离


    /**
     * Both paths are created on the first drawFrame and reset on later draws instead of being
     * reallocated.
     */
    private Path outlinePath; // 绘制雷达图形框的路径
    private Path fillPath; // 绘制填充颜色的路径
    private Paint fillPaint; // 填充颜色的画笔


    private Paint labelPaint; // 绘制标签的画笔
    private Paint outlinePaint; // 绘制雷达图形框的画笔


    private Paint scorePolygonPaint; // 绘制权重填充颜色的画笔

    /**
     * Caption drawn under the rank, read from a string resource in the constructor.
     */
    private String rankText;
    private Paint rankPaint;// 排名画笔
    private Paint totalScorePaint;// 总分画笔
    private Paint rankDenominatorPaint;// 排名分母画笔
    private Paint rankLabelPaint;// 排名label画笔

    /**
     * Starts as a default entity, so a draw before any refresh relies on the null and length
     * checks in drawLabels and drawScorePolygon.
     */
    private StockFundDiagnoseInfo diagnoseInfo = new StockFundDiagnoseInfo();// 诊股实体类

    public NormalFundDignoseView(Context context) {
        super(context);
        loadRankText();
        // The context is cast to Activity to read display metrics, so this view must be created
        // with an Activity context.
        scaleForDensity((Activity) context);
        // Must follow scaleForDensity, because the paints copy the already scaled text sizes.
        initPaints();
    }

    public NormalFundDignoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadRankText();
        scaleForDensity((Activity) context);
        initPaints();
    }

    /**
     * 测量View。因为要确定View的宽高，才可以计算中心点的位置，才可以进行绘图。
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super stores the measured size that computeVertices reads; vertices are recomputed on
        // every measure pass, so a size change moves the chart.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeVertices();
    }

    /**
     * 绘制雷达图
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // vertices stays null until the first measure, and every draw helper reads indices 0 to 5.
        if (vertices == null || vertices[0].length < 6) {
            return;
        }
        // The order sets stacking: frame and fill first, labels next, then the score polygon over
        // the fill, then the centered texts.
        drawFrame(canvas);// 绘制六边形框架
        drawLabels(canvas);// 绘制标签
        drawScorePolygon(canvas);//绘制权重多边形
        drawRankAndTotal(canvas);//绘制排名总分
    }

    /**
     * 给权重赋值，刷新雷达图
     *
     * @param stockFundDiagnoseInfo 诊基实体类
     */
    public void refreshFundDignoseData(StockFundDiagnoseInfo stockFundDiagnoseInfo) {
        // A null argument is ignored and the previous data is kept; postInvalidate lets this be
        // called from a non-UI thread.
        if (null != stockFundDiagnoseInfo) {
            diagnoseInfo = stockFundDiagnoseInfo;
            postInvalidate();
        }
    }

    /**
     * 根据当前手机分辨率，对相关尺寸进行缩放
     *
     * @param activity 当前视图所在的Activity
     */
    private void scaleForDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Scale factor of the screen the Activity is shown on; 1.0 keeps the listed values as they
        // are.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;// 获取当前分辨率下的缩放比例
        radius *= density;
        labelPadding *= density;
        textSize *= density;
        rankBaselineOffset *= density;
        spacing *= density;
        scoreTextSize *= density;
        rankTextSize *= density;
        labelBottomOffset *= density;
        centerYOffset *= density;
    }

    /**
     * 初始化各个画笔
     */
    private void initPaints() {
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);// 设置画笔风格
        labelPaint.setTextSize(textSize);// 设置文字大小
        labelPaint.setColor(getResources().getColor(ResourceIds.ColorRes.raido_btn_normal_color));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);// 设置画笔风格为描边
        // The stroke width stays 2 px at every density, unlike the sizes scaled above.
        outlinePaint.setStrokeWidth(2);

        outlinePaint.setColor(getResources().getColor(ResourceIds.ColorRes.ft_white));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);// 设置画笔风格为填充
        fillPaint.setColor(getResources().getColor(ResourceIds.ColorRes.ft_myaccount_title_account_bg_color));

        scorePolygonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePolygonPaint.setStyle(Paint.Style.FILL);// 设置画笔风格为填充
        scorePolygonPaint.setColor(getResources().getColor(ResourceIds.ColorRes.transparent_red));


        rankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rankPaint.setStyle(Paint.Style.FILL);
        rankPaint.setTextSize(rankTextSize);// 设置文字大小
        rankPaint.setColor(getResources().getColor(ResourceIds.ColorRes.dignose_light_red));
        rankPaint.setTypeface(bold);

        totalScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        totalScorePaint.setStyle(Paint.Style.FILL);
        totalScorePaint.setTextSize(scoreTextSize);
        totalScorePaint.setColor(getResources().getColor(ResourceIds.ColorRes.ft_white));
        totalScorePaint.setTypeface(bold);

        // Same text size and bold typeface as rankPaint, so the widths measured with rankPaint in
        // drawRankAndTotal also fit this text; only the color differs.
        rankDenominatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rankDenominatorPaint.setStyle(Paint.Style.FILL);
        rankDenominatorPaint.setTextSize(rankTextSize);// 设置文字大小
        rankDenominatorPaint.setColor(getResources().getColor(ResourceIds.ColorRes.raido_btn_normal_color));
        rankDenominatorPaint.setTypeface(bold);


        rankLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rankLabelPaint.setStyle(Paint.Style.FILL);
        rankLabelPaint.setTextSize(textSize);
        rankLabelPaint.setColor(getResources().getColor(ResourceIds.ColorRes.prime_price_textcolor));
        rankLabelPaint.setTypeface(bold);


    }

    private void loadRankText(){
        rankText = getResources().getString(ResourceIds.Str.rank);
    }

    /**
     * 根据中心点和半径，计算六个顶点坐标
     */
    private void computeVertices() {

        // The width is halved as an int before becoming a float. The center is lifted by
        // centerYOffset to leave room below for the score and rank texts.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2 - centerYOffset;
        vertices = new float[2][6];
        // 第一个顶点坐标为正上方
        float gap = (float) Math.sqrt(3);// √3，用于计算左右顶点的横向偏移
        vertices[0][0] = centerX;
        vertices[1][0] = centerY - radius;
        //第二个顶点坐标为左上方
        vertices[0][1] = centerX - radius / 2 * gap;
        vertices[1][1] = centerY - radius / 2;
        // 第三个顶点坐标为左下方
        vertices[0][2] = centerX - radius / 2 * gap;
        vertices[1][2] = centerY + radius / 2;
        // 第四个顶点坐标为正下方
        vertices[0][3] = centerX;
        vertices[1][3] = centerY + radius;
        // 第五个顶点坐标为右下方
        vertices[0][4] = centerX + radius / 2 * gap;
        vertices[1][4] = centerY + radius / 2;
        // 第六个顶点坐标为右上方
        vertices[0][5] = centerX + radius / 2 * gap;
        vertices[1][5] = centerY - radius / 2;
    }


    /**
     * 绘制标签文字
     *
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        String[] keys = diagnoseInfo.getKeys();
        // Returns unless six keys exist, since keys[0] to keys[5] are read. The top label is
        // centered on vertex 0 with its baseline labelPadding above it.
        if (null == keys || keys.length < 6) {
            return;
        }
        // 绘制标签文字
        canvas.drawText(keys[0], vertices[0][0] - labelPaint.measureText(keys[0]) / 2,
                vertices[1][0] - labelPadding, labelPaint);

        // Left-side labels end labelPadding left of their vertex; subtracting (ascent + descent) /
        // 2, where ascent is negative, moves the baseline so the text's middle lines up with the
        // vertex y.
        canvas.drawText(keys[1], vertices[0][1] - labelPaint.measureText(keys[1])
                - labelPadding, vertices[1][1] - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);

        canvas.drawText(keys[2], vertices[0][2] - labelPaint.measureText(keys[2])
                - labelPadding, vertices[1][2] - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);

        // The bottom label's baseline drops by the full text height, -(ascent + descent), plus
        // labelPadding, so the text hangs below vertex 3.
        canvas.drawText(keys[3], vertices[0][3]
                - labelPaint.measureText(keys[3]) / 2, vertices[1][3]
                - (labelPaint.ascent() + labelPaint.descent()) + labelPadding, labelPaint);

        // Right-side labels start labelPadding right of their vertex and are centered vertically
        // the same way as the left ones.
        canvas.drawText(keys[4], vertices[0][4] + labelPadding,
                vertices[1][4] - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);

        canvas.drawText(keys[5], vertices[0][5] + labelPadding,
                vertices[1][5] - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
    }

    /**
     * 绘制雷达图的边框和填充颜色
     *
     * @param canvas
     */
    private void drawFrame(Canvas canvas) {
        if (outlinePath == null) {
            outlinePath = new Path();
        } else {
            outlinePath.reset();
        }
        if (fillPath == null) {
            fillPath = new Path();
        } else {
            fillPath.reset();
        }
        // Both paths start at vertex 0, run through every vertex including 0 again, and return to
        // vertex 0 to close the hexagon.
        outlinePath.moveTo(vertices[0][0], vertices[1][0]);
        fillPath.moveTo(vertices[0][0], vertices[1][0]);
        for (int i = 0; i < vertices[0].length; i++) {
            outlinePath.lineTo(vertices[0][i], vertices[1][i]);
            fillPath.lineTo(vertices[0][i], vertices[1][i]);
        }
        outlinePath.lineTo(vertices[0][0], vertices[1][0]);
        fillPath.lineTo(vertices[0][0], vertices[1][0]);

        canvas.drawPath(outlinePath, outlinePaint);

        // The fill is painted after the outline stroke; the diagonals joining vertices 0 and 3, 1
        // and 4, 2 and 5 are then stroked over the fill and cross at the center.
        canvas.drawPath(fillPath, fillPaint);

        //绘制相对顶点之间的对角线
        canvas.drawLine(vertices[0][0], vertices[1][0], vertices[0][3], vertices[1][3], outlinePaint);
        canvas.drawLine(vertices[0][1], vertices[1][1], vertices[0][4], vertices[1][4], outlinePaint);
        canvas.drawLine(vertices[0][2], vertices[1][2], vertices[0][5], vertices[1][5], outlinePaint);
    }


    /**
     * 绘制排名和总评
     *
     * @param canvas
     */
    private void drawRankAndTotal(Canvas canvas) {
        // The rank baseline lies rankBaselineOffset below the chart center. The total score above
        // it is centered horizontally with its baseline fixed at centerY + 10 px, unscaled.
        float rankY = centerY + rankBaselineOffset;
        //总评
        canvas.drawText(String.valueOf(diagnoseInfo.getTotalScore()),
                centerX - totalScorePaint.measureText(diagnoseInfo.getTotalScore()) / 2,
                centerY + 10, totalScorePaint);
        //当前排名
        String rank[] = diagnoseInfo.getRank().split("/");
        // The rank is split on "/" and both parts are read, so it must contain a slash. The whole
        // string is measured to center the pair: for "12/340" the "12" starts at centerX minus
        // half the width of "12/340".
        canvas.drawText(rank[0], centerX - rankPaint.measureText(diagnoseInfo.getRank()) / 2, rankY, rankPaint);
        //占用排名
        String rightText = "/" + rank[1];
        // "/340" then starts where "12" ends, drawn in the denominator color.
        float rightX = centerX - rankPaint.measureText(diagnoseInfo.getRank()) / 2 + rankPaint.measureText(rank[0]);
        canvas.drawText(rightText,
                rightX,
                rankY, rankDenominatorPaint);
        //排名label
        canvas.drawText(rankText, centerX - rankLabelPaint.measureText(rankText) / 2,
                rankY + labelBottomOffset, rankLabelPaint);
    }

    /**
     * 绘制权重所构成的多边形
     *
     * @param canvas
     */
    private void drawScorePolygon(Canvas canvas) {
        // Returns unless six scores exist, since scores[0] to scores[5] are read.
        float[] scores = diagnoseInfo.getScores();
        if (null == scores || scores.length < 6) {
            return;
        }
        // Same geometry as computeVertices with each offset scaled by score / 10: a score of 10
        // reaches the hexagon vertex and 0 the center; scores[0] = 5 with radius 140 puts the top
        // point 70 px above center.
        float[][] scorePonitArray = new float[2][6];
        float gap = (float) Math.sqrt(3);// √3，用于计算左右顶点的横向偏移
        //第一个顶点
        scorePonitArray[0][0] = centerX;
        scorePonitArray[1][0] = centerY - (scores[0] / 10) * radius;
        //第二个顶点
        scorePonitArray[0][1] = centerX - radius / 2 * gap * (scores[1] / 10);
        scorePonitArray[1][1] = centerY - (scores[1] / 10) * (radius / 2);
        //第三个顶点
        scorePonitArray[0][2] = centerX - radius / 2 * gap * (scores[2] / 10);
        scorePonitArray[1][2] = centerY + (scores[2] / 10) * (radius / 2);
        //第四个顶点
        scorePonitArray[0][3] = centerX;
        scorePonitArray[1][3] = centerY + (scores[3] / 10) * radius;
        //第五个顶点
        scorePonitArray[0][4] = centerX + radius / 2 * gap * (scores[4] / 10);
        scorePonitArray[1][4] = centerY + (scores[4] / 10) * (radius / 2);
        //第六个顶点
        scorePonitArray[0][5] = centerX + radius / 2 * gap * (scores[5] / 10);
        scorePonitArray[1][5] = centerY - (scores[5] / 10) * (radius / 2);
        //绘制
        Path path = new Path();
        path.moveTo(scorePonitArray[0][0], scorePonitArray[1][0]);
        for (int i = 0; i < scorePonitArray[0].length; i++) {
            path.lineTo(scorePonitArray[0][i], scorePonitArray[1][i]);
        }
        path.lineTo(scorePonitArray[0][0], scorePonitArray[1][0]);
        canvas.drawPath(path, scorePolygonPaint);
    }


}
