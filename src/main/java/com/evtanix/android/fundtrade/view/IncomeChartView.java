/*
 * Draws a daily income line chart one page of up to seven days at a time, with a dot per day and
 * the selected day marked by a flag showing its value. setData stores the list, the page count and
 * the largest absolute income, which scales values around a zero line in the middle. onDraw takes
 * the current page's items from getWeekItems, places them right to left, and joins the curve's
 * ends to the neighbouring pages through pageStartY and pageEndY. Touches and a bound ViewPager
 * both update selectedIndex and pageIndex, keeping chart and pager on the same day.
 */
package com.evtanix.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtil;
import unnamed.DateFormatUtil;
import unnamed.DensityUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * 收益折线图
 */
public class IncomeChartView extends View
{
    private final int gridColumns = 8;
    /**
     * Items per page: page p holds list indices 7p to 7p + 6.
     */
    private final int daysPerWeek = 7;

    private final int headerTextSizeDp = 14;
    private final int labelTextSizeDp = 12;
    private final int tipTextSizeDp = 10;
    private final int dotRadiusDp = 3;
    /**
     * In (weekDays - i % daysPerWeek) * column width, item 0 of a page lands on column 7 at the
     * right and item 6 on column 1.
     */
    private final int weekDays = 7;

    /**
     * Size the flag bitmap is decoded at for the selected dot.
     */
    private final int flagWidthDp = 38;
    private final int flagHeightDp = 54;

    private ViewPager viewPager = null;
    /**
     * Read for "date" in yyyyMMdd, "yesterdayIncome" and "workflag"; selectedIndex and ViewPager
     * positions count from the end, so position p is list index size - 1 - p.
     */
    private List<Map<String, String>> dataList = null;

    /**
     * 页码
     */
    private int lastPageIndex = 0;

    /**
     * 最大绝对收益
     */
    private float maxAbsIncome = 0;

    /**
     * 当前页码
     */
    private int pageIndex = 0;

    /**
     * 选中的点
     */
    private int selectedIndex = 0;

    private Paint textPaint = null;
    private Paint gridPaint = null;
    private Paint curvePaint = null;
    private Paint areaFillPaint = null;

    private Paint upperGradientPaint = null;
    private Paint lowerGradientPaint = null;

    private Paint bottomBandPaint = null;

    private Paint dotPaint = null;
    private Paint selectedDotPaint = null;

    private Paint flagTextPaint = null;

    private Paint dashedLinePaint = null;

    /**
     * setLayerType is only available from API level 11, hence the SDK check before calling it.
     */
    @SuppressLint("NewApi")
    public IncomeChartView(Context context) {
        super(context);
        initPaints();
        if (StringUtils.getSdkVersion() > 11) {
            // 关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("NewApi")
    public IncomeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        if (StringUtils.getSdkVersion() > 11) {
            // 关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Paints the background, a two-part gradient split at the zero line, a white label band at the
     * bottom and the filled area under the curve. Then, for each day, it draws the date, a
     * vertical guide and the dot, plus the flag for the selected day, and finally strokes the
     * curve on top. Nothing is drawn until setData has supplied a list.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (dataList != null)
        {
            canvas.drawColor(Color.WHITE);

            int height = getHeight();
            int width = getWidth();
            float bottomOffsetDp = 20;
            // height0 excludes the 20 dp date band, y0 is the zero-income line halfway up the
            // plot, and range leaves 5 dp of space beyond the largest value.
            float height0 = (float) height - DensityUtil
                    .dpToPx(getContext(), bottomOffsetDp);
            float y0 = height0 / 2;
            float paddingDp = 5;
            float range = y0 - DensityUtil.dpToPx(getContext(), paddingDp);

            float ry;
            // ry maps income to pixels so that the largest absolute income sits exactly range from
            // y0. Example: height0 400 px and 5 dp = 10 px give y0 200 and range 190; with
            // maxAbsIncome 3.8, ry is 50, so 1.9 plots at y 105 and -1.9 at y 295. An all-zero
            // list keeps ry at 0, and every dot lies on y0.
            if (maxAbsIncome != 0)
                ry = range / maxAbsIncome;
            else
                ry = 0;

            // 上方的渐变
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, (int) y0
                    , 0xfff76f93, 0xc0f76f93, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
            upperGradientPaint.setShader(linearGradient); // 设置渐变区域

            // 下方渐变
            LinearGradient linearGradient2 = new LinearGradient(0, (int) y0, 0, (int) height0
                    , 0xc0f76f93, 0xcc8c9bd2, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
            lowerGradientPaint.setShader(linearGradient2); // 设置渐变区域

            // 上方渐变
            canvas.drawRect(new Rect(0, 0, width, (int) y0), upperGradientPaint);

            // 下方渐变
            canvas.drawRect(new Rect(0, (int)y0, width, (int) height0), lowerGradientPaint);

            // 底条
            canvas.drawRect(new Rect(0, (int)height0, width, height), bottomBandPaint);

            //画底横线
            canvas.drawLine(0, y0, width, y0 , gridPaint);
            canvas.drawLine(0, height0, width, height0, gridPaint);

            float column_width = width / gridColumns;
            // Up to seven items of the current page; i below is the position within that page.
            List<Map<String, String>> list = getWeekItems(pageIndex);

            // Starts at the bottom left and rises to the next page's first value at x 0. It then
            // walks the dots from the last item, which is leftmost, to the first, which is
            // rightmost, reaches the right edge at pageStartY and drops back down, closing the
            // area under the curve.
            Path curveArea = new Path();
            curveArea.moveTo(0, height0);
            curveArea.lineTo(0
                    , pageEndY(dataList, pageIndex, ry, y0));
            for (int i = list.size() - 1; i >= 0; i--)
            {
                float income = parseIncome(list.get(i).get("yesterdayIncome"));
                curveArea.lineTo((weekDays - (i % daysPerWeek)) * column_width
                        , y0 - income * ry);
            }
            curveArea.lineTo(width, pageStartY(dataList, pageIndex, ry, y0));
            curveArea.lineTo(width, height0);
            canvas.drawPath(curveArea, areaFillPaint);

            // Built right to left in the same loop that draws the dots, and stroked after the loop
            // so it lies above the guides and labels.
            Path curve = new Path();
            curve.moveTo(width, pageStartY(dataList, pageIndex, ry, y0));
            for (int i = 0; i < list.size(); i++)
            {
                // formatDate turns yyyyMMdd into MM-dd for the label under each dot.
                String date = formatDate(list.get(i).get("date"));
                float income = parseIncome(list.get(i).get("yesterdayIncome"));

                float dot_x = (weekDays - (i % daysPerWeek)) * column_width;
                float dot_y = y0 - income * ry;
                curve.lineTo(dot_x, dot_y);

                // 选中数据高亮显示
                if (i == weekColumnOf(selectedIndex))
                {

                    // textPaint is shared by both branches, so each sets its own size and colour
                    // before drawing the date.
                    textPaint.setTextSize(DensityUtil.dpToPx
                            (getContext(), headerTextSizeDp));
                    textPaint.setColor(0xff323232);

                    canvas.drawText(date
                            , dot_x - textPaint.measureText(date) / 2
                            , height - DensityUtil.dpToPx(getContext(), paddingDp)
                            , textPaint);


                    // Translucent halo of (3 * 2 + 1) = 7 dp radius, under the normal 3 dp dot
                    // drawn after the branch.
                    canvas.drawCircle(dot_x, dot_y
                                    , DensityUtil.dpToPx(getContext(), dotRadiusDp * 2 + 1)
                                    , selectedDotPaint);

                    // draw indicator 画flag
                    if (income >= 0)
                    {
                        // For zero or positive income the dot is on or above y0, so the flag is
                        // turned 180 degrees and hung 7 dp below the dot, with the value prefixed
                        // by "+" near its middle.
                        Matrix matrixFlip = new Matrix();
                        matrixFlip.postRotate(-180);

                        Bitmap bitmap = BitmapUtil.decodeBitmap(getResources(),
                                ResourceIds.Drawable2
                                        .ft_daily_income_flag_img,
                                DensityUtil.dpToPx(getContext(),flagWidthDp), DensityUtil
                                        .dpToPx(getContext(), flagHeightDp));
                        Bitmap bitmapFlip = Bitmap.createBitmap(bitmap, 0, 0
                                , bitmap.getWidth(), bitmap.getHeight(), matrixFlip
                                , true);

                        canvas.drawBitmap(bitmapFlip, dot_x - bitmapFlip.getWidth() / 2
                                , dot_y + DensityUtil.dpToPx(getContext(), dotRadiusDp * 2 + 1),
                                flagTextPaint);
                        // draw val
                        float num = flagTextPaint.measureText("+" + income);
                        canvas.drawText("+" + income
                                , dot_x - num / 2
                                , dot_y + DensityUtil.dpToPx(getContext(), dotRadiusDp * 2 + 1) * 2 + bitmapFlip.getHeight() / 2
                                , flagTextPaint);

                    }
                    else
                    {
                        // For negative income the dot is below y0, so the flag is drawn upright
                        // above it; the value already carries its minus sign.
                        Bitmap bitmap = BitmapUtil.decodeBitmap(getResources(),
                                ResourceIds.Drawable2
                                        .ft_daily_income_flag_img,
                                DensityUtil.dpToPx(getContext(),flagWidthDp), DensityUtil.dpToPx
                                        (getContext(), flagHeightDp));
                        canvas.drawBitmap(bitmap, dot_x - bitmap.getWidth() / 2
                                , dot_y - bitmap.getHeight() - DensityUtil
                                        .dpToPx(getContext(), dotRadiusDp * 2 + 1), flagTextPaint);
                        // draw val
                        float num = flagTextPaint.measureText("" + income);
                        canvas.drawText("" + income, dot_x - num / 2
                                , dot_y - DensityUtil.dpToPx(getContext(), dotRadiusDp * 2 + 1)
                                        - bitmap.getHeight() / 2, flagTextPaint);

                    }

                    // 选中点位置的竖线
                    canvas.drawLine(dot_x, 0, dot_x, height0, gridPaint);

                }
                else
                {
                    // light color 画竖虚线
                    textPaint.setTextSize(DensityUtil.dpToPx(getContext(), labelTextSizeDp));
                    textPaint.setColor(0xff888888);
                    canvas.drawText(date, dot_x - textPaint.measureText(date) / 2
                            , height - DensityUtil.dpToPx(getContext(), 5), textPaint);

                    // Unselected days get a dashed guide from the top down to height0, using the 5
                    // px on, 5 px off pattern set in initPaints.
                    Path dash = new Path();
                    dash.moveTo(dot_x, 0);
                    dash.lineTo(dot_x, height0);
                    canvas.drawPath(dash,dashedLinePaint);

                }
                // draw point
                canvas.drawCircle(dot_x, dot_y, DensityUtil.dpToPx(getContext(),dotRadiusDp), dotPaint);
            }

            // The curve ends at x 0 on the next page's first value, or on y0 when there is no next
            // page.
            curve.lineTo(0, pageEndY(dataList, pageIndex, ry, y0));
            // draw curve line
            canvas.drawPath(curve, curvePaint); // 画线
        }

    }

    /**
     * 初始化画笔
     */
    private void initPaints()
    {

        // The paints are made once and reused on every draw; onDraw changes only textPaint's size
        // and colour and the two gradient shaders.
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff323232);
        textPaint.setTextSize(DensityUtil.dpToPx(getContext(), labelTextSizeDp));

        gridPaint = new Paint(); // 画底线
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(-2);
        gridPaint.setStrokeWidth(1);

        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(0xffffffff);
        curvePaint.setStrokeWidth(1);

        areaFillPaint = new Paint();
        areaFillPaint.setStyle(Paint.Style.FILL);
        areaFillPaint.setAntiAlias(true);
        areaFillPaint.setColor(0x55ffffff);
        areaFillPaint.setStrokeWidth(1);

        upperGradientPaint = new Paint();
        upperGradientPaint.setStyle(Paint.Style.FILL);
        upperGradientPaint.setAntiAlias(true);
        upperGradientPaint.setColor(0xfff76f93);

        lowerGradientPaint = new Paint();
        lowerGradientPaint.setStyle(Paint.Style.FILL);
        lowerGradientPaint.setAntiAlias(true);
        lowerGradientPaint.setColor(0xff8c9bd2);

        bottomBandPaint = new Paint();
        bottomBandPaint.setStyle(Paint.Style.FILL);
        bottomBandPaint.setAntiAlias(true);
        bottomBandPaint.setColor(Color.WHITE);

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStrokeWidth(1);

        selectedDotPaint = new Paint();
        selectedDotPaint.setStyle(Paint.Style.FILL);
        selectedDotPaint.setAntiAlias(true);
        selectedDotPaint.setColor(0x77ffffff);
        selectedDotPaint.setStrokeWidth(1);

        flagTextPaint = new Paint();
        flagTextPaint.setStyle(Paint.Style.FILL); // 描述图形上的点中的画笔
        flagTextPaint.setAntiAlias(true); // 设置抗拒齿功能
        flagTextPaint.setColor(Color.WHITE); // 设置颜色
        flagTextPaint.setStrokeWidth(1); // 笔宽1像素
        flagTextPaint.setTextSize(DensityUtil.dpToPx(getContext(),headerTextSizeDp));

        dashedLinePaint = new Paint();
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setAntiAlias(true);
        dashedLinePaint.setColor(0xaafffffe);
        DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5},0);
        dashedLinePaint.setPathEffect(effects);
        dashedLinePaint.setStrokeWidth(1);

    }

    /**
     * Event handling
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are consumed even with no data; the method always returns true.
        if (dataList == null)
            return true;

        // single point touched
        float x = 0, y = 0;
        // Only ACTION_DOWN supplies coordinates. Other actions leave x and y at 0 and skip
        // selection, as does a press exactly on the left or top edge.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                break;
        }

        if (x != 0 && y != 0)
        {
            int index = indexAtPoint(x, y);
            // indexAtPoint returns a pager-style position, and any result outside 0 to size - 1 is
            // ignored.
            if (index <= dataList.size() - 1 && index >= 0)
            {
                selectedIndex = index;

                this.invalidate();

                // When the position changes, the pager's listener from setViewPager recomputes
                // pageIndex and the tip text.
                if (viewPager != null)
                    viewPager.setCurrentItem(selectedIndex, true);
            }
        }

        return true;
    }

    /**
     * 设置数据
     */
    public void setData(List<Map<String, String>> list)
    {
        // size / 7, e.g. 20 items give lastPageIndex 2, with page 2 holding items 14 to 19; 14
        // items give an empty page 2.
        dataList = list;
        lastPageIndex = countWeeks(dataList);
        // size - 1 is the pager position of list index 0, so page 0's rightmost dot starts
        // selected; an empty list gives -1, and no dot is highlighted.
        selectedIndex = list.size() - 1;
        pageIndex = 0;
        // 最大绝对收益
        maxAbsIncome = findMaxAbsIncome(dataList);

        this.invalidate();
    }

    /**
     * 绑定ViewPager
     */
    public void setViewPager(ViewPager pager, final TextView tipView)
    {
        viewPager = pager; // 监听收益统计图和viewpager联动
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Positions run opposite to list order: with 20 items, position 12 is list index
                // 7, so pageIndex becomes 7 / 7 = 1 and page 1's rightmost dot is highlighted.
                int index = dataList.size() - 1 - position;

                // A workflag of "0" switches the tip to the holiday text.
                if ("0".equals(dataList.get(index).get("workflag")))
                {
                    tipView.setText("当日明细(节假日)");
                }
                else
                {
                    tipView.setText("当日明细");

                }

                selectedIndex = position;

                int size = dataList.size();
                pageIndex = (size - position - 1) / daysPerWeek;
                IncomeChartView.this.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * 返回指定序号在当前周中的列号 0～6
     */
    private int weekColumnOf(int index)
    {
        // size - 1 - index turns a pager position back into a list index, and % 7 gives its slot
        // on its page, matching i in onDraw; -1 passes through so nothing matches.
        return index != -1 ? (dataList.size() - 1 - index) % daysPerWeek : -1;
    }

    /**
     * 返回指定周的数据 week index: 0,1,2,...
     */
    private List<Map<String, String>> getWeekItems(int week)
    {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The last page takes only the size % 7 leftover items; earlier pages take exactly seven.
        if (week == lastPageIndex)
        {
            for (int i = week * daysPerWeek; i < dataList.size(); i++)
                list.add(dataList.get(i));
        }
        else
        {
            for (int i = week * daysPerWeek; i < (week + 1) * daysPerWeek; i++)
                list.add(dataList.get(i));
        }
        return list;
    }

    /**
     * 总周数
     */
    private int countWeeks(List<Map<String, String>> list)
    {
        return list.size() / daysPerWeek;
    }

    /**
     * 返回指定周第一项的Y坐标，第一周时返回中线
     */
    private float pageStartY(List<Map<String, String>> list, int weekIndex,
                             float ry, float y0)
    {
        // Page 0 starts on the zero line; a later page uses its own first item's value, so the
        // curve runs level from the right edge into that dot.
        int index = weekIndex * daysPerWeek;
        if (index == 0)
            return y0;
        else
            return y0
                    - parseIncome(list.get(index).get("yesterdayIncome")) * ry;
    }

    /**
     * 返回指定周之后一项的Y坐标，最后一页时返回中线
     */
    private float pageEndY(List<Map<String, String>> list, int weekIndex,
                           float ry, float y0)
    {
        float y = y0;
        // On the last page, or when the next page's first index is past the list, the end stays on
        // the zero line; otherwise it takes that item's height so the left edge leads toward the
        // next page.
        if (weekIndex != lastPageIndex)
        {
            int index = (weekIndex + 1) * daysPerWeek;
            if (index != 0)
            {
                // With no item after this page, y is the zero line.
                if (index >= list.size())
                    y = y0;
                else
                    y = y0
                            - parseIncome(list.get(index).get("yesterdayIncome"))
                            * ry;
            }
        }
        return y;
    }

    /**
     * 最大绝对收益
     */
    private float findMaxAbsIncome(List<Map<String, String>> list)
    {
        float res = 0;
        // An empty list gives 0, which onDraw turns into a zero scale.
        if (list != null && list.size() == 0)
            res = 0;
        else
        {
            res = Math.abs(parseIncome(list.get(0).get("yesterdayIncome")));
            for (int i = 0; i < list.size(); i++)
            {
                float income = parseIncome(list.get(i).get("yesterdayIncome"));
                if (Math.abs(income) > res)
                    res = Math.abs(income);
            }
        }
        return res;
    }

    /**
     * 返回指定点对应的数据序号
     */
    private int indexAtPoint(float x, float y)
    {
        if (dataList == null)
            return 0;

        // Columns are sized from the display width, not the view width, and halving the ceiling of
        // x over a half-column rounds x to the nearest column line. Example: a 1080 px display
        // gives half-columns of 67.5; x 500 gives ceil(7.4) = 8, so column 4, which on page 0 is
        // list index 3. With 20 items the returned position is 4 + 12 = 16.
        int res = (int) Math.ceil(x / (getScreenWidth() / (2 * gridColumns)));
        return res / 2
                + (dataList.size() - 1 - (pageIndex + 1) * daysPerWeek);
    }

    // date yyyyMMdd => MM-dd
    private String formatDate(String date)
    {
        return DateFormatUtil.convert(date, "yyyyMMdd", "MM-dd");
    }

    // parse income
    private float parseIncome(String s)
    {
        float re = 0;
        try
        {
            // Text that is not a valid number is read as 0 instead of failing, so it plots on the
            // zero line.
            re = Float.parseFloat(s);
        }
        catch (NumberFormatException e)
        {
            // nullop
        }
        return re;
    }

    // get screen width
    private float getScreenWidth()
    {
        // Full width of the default display in pixels, used by indexAtPoint.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
