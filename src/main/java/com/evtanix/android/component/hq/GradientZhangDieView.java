/*
 * Draws a horizontal bar split into three slanted segments whose lengths follow three counts: a
 * gradient segment with a rounded cap at each end and a flat-coloured segment between them.
 * updateLeftPercent turns the counts into clamped shares and invalidates. onDraw rebuilds all
 * three paths on every pass from the current view size and those shares. initTheme rebuilds both
 * gradients and the middle colour from the current theme.
 */
package com.evtanix.android.component.hq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceUtil;

public class GradientZhangDieView extends View {
    private Paint paint;
    private Shader leftShader;
    private Shader rightShader;
    private int padding;
    private int top;
    private int gap;
    private int slant;
    private Path leftPath;
    private Path rightPath;
    private Path centerPath;
    /**
     * Shares of the drawable length; the defaults draw two equal halves and no middle segment.
     */
    private float rightPercent = 0.5f;
    private float centerPercent = 0;
    private float leftPercent = 0.5f;
    private int barSize;
    private RectF bounds;
    private float centerWidth;
    private int centerColor;

    /**
     * Arc angles in degrees: the first segment's cap sweeps a half circle from 90 to 270, the last
     * segment's from -90 to 90.
     */
    public static final int LEFT_START = 90;
    public static final int LEFT_RANGE = 180;
    public static final int RIGHT_START = -90;
    public static final int RIGHT_RANGE = 180;
    /**
     * Bounds for each outer share, so neither end segment vanishes or fills the whole bar.
     */
    public static final float MAX_PERCENT = 0.99f;
    public static final float MIN_PERCENT = 0.01f;
    /**
     * Gradient span in pixels starting at x 0; MIRROR repeats it back and forth past that span.
     */
    public static final int MAX = 360;

    public GradientZhangDieView(Context context) {
        super(context);
        setup();
    }

    public GradientZhangDieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }


    /**
     * Each outer share is its count over the total, clamped to 0.01..0.99, and the middle gets the
     * rest. Example: 30, 10, 60 gives left 0.3, right 0.6 and middle 0.1. A zero total gives NaN,
     * which fails the >= test, so both outer shares become 0.01.
     */
    public void updateLeftPercent(int leftPercent, int centerPercent, int rightPercent) {
        int size = leftPercent + centerPercent + rightPercent;
        float leftShare = leftPercent / (1.0f * size);
        float rightShare = rightPercent / (1.0f * size);
        if (!(leftShare >= MIN_PERCENT)) {
            leftShare = MIN_PERCENT;
        } else if (leftShare > MAX_PERCENT) {
            leftShare = MAX_PERCENT;
        }
        if (!(rightShare >= MIN_PERCENT)) {
            rightShare = MIN_PERCENT;
        } else if (rightShare > MAX_PERCENT) {
            rightShare = MAX_PERCENT;
        }
        this.rightPercent = rightShare;
        this.leftPercent = leftShare;

        this.centerPercent = 1.0f - leftShare - rightShare;
        invalidate();
    }

    public void initTheme() {
        leftShader = new LinearGradient(0, 0,
                MAX, 0,
                new int[] {ResourceUtil.getColor(getContext(), 2131100221), ResourceUtil.getColor(getContext(), 2131100219)}, null, Shader.TileMode.MIRROR);
        rightShader = new LinearGradient(MAX, 0,
                0, 0,
                new int[] {ResourceUtil.getColor(getContext(), 2131102404), ResourceUtil.getColor(getContext(), 2131102402)}, null, Shader.TileMode.MIRROR);
        centerColor = ResourceUtil.getColor(getContext(), 2131100774);
        invalidate();
    }

    private void setup() {
        paint = new Paint();
        paint.setAntiAlias(true);
        Resources resources = getResources();
        padding = resources.getDimensionPixelOffset(2131166019);
        top = 0;
        gap = resources.getDimensionPixelOffset(2131165651);
        slant = resources.getDimensionPixelOffset(2131165873);
        leftPath = new Path();
        rightPath = new Path();
        centerPath = new Path();
        leftShader = new LinearGradient(0, 0,
                MAX, 0,
                new int[] {ResourceUtil.getColor(getContext(), 2131100221), ResourceUtil.getColor(getContext(), 2131100219)}, null, Shader.TileMode.MIRROR);
        // padding and barSize come from the same dimension, so each cap's diameter equals the side
        // padding.
        barSize = getResources().getDimensionPixelOffset(2131166019);
        rightShader = new LinearGradient(MAX, 0,
                0, 0,
                new int[] {ResourceUtil.getColor(getContext(), 2131102404), ResourceUtil.getColor(getContext(), 2131102402)}, null, Shader.TileMode.MIRROR);
        centerColor = ResourceUtil.getColor(getContext(), 2131100774);
        bounds = new RectF();
        initTheme();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        leftPath.reset();
        centerPath.reset();
        rightPath.reset();
        paint.reset();
        paint.setAntiAlias(true);
        int width = getWidth();
        // Centres the bar vertically; bounds first holds the square for the left cap.
        top = (int) ((getHeight() - barSize) / 2.0f);
        bounds.set(padding, top, padding + barSize, top + barSize);
        leftPath.addArc(bounds, LEFT_START, LEFT_RANGE);
        // r is the length left for the three segments after both paddings, two gaps and one cap
        // diameter. Example: width 400, padding 10, gap 4 and barSize 10 give r = 400 - 20 - 8 -
        // 10 = 362.
        int r = width - padding * 2 - gap * 2 - barSize;
        float leftRemain = r * leftPercent;
        centerWidth = r * centerPercent;
        float rightRemain = r * rightPercent;

        // The first segment's length comes from rightPercent, and the last segment's from
        // leftPercent below. Its right edge leans back by slant at the bottom, and filling closes
        // the path back to the cap.
        leftPath.lineTo(padding + barSize / 2, top);
        leftPath.lineTo(padding + barSize / 2 + rightRemain, top);
        leftPath.lineTo(padding + barSize / 2 + rightRemain - slant, top + barSize);
        paint.setShader(leftShader);
        canvas.drawPath(leftPath, paint);

        // The middle segment starts one gap after the first and is a parallelogram with the same
        // slant.
        centerPath.moveTo(padding + barSize / 2 + rightRemain + gap, top);
        centerPath.lineTo(padding + barSize / 2 + rightRemain + gap + centerWidth, top);
        centerPath.lineTo(padding + barSize / 2 + rightRemain + gap + centerWidth - slant, top + barSize);
        centerPath.lineTo(padding + barSize / 2 + rightRemain + gap - slant, top + barSize);
        paint.setShader(null);
        paint.setColor(centerColor);
        canvas.drawPath(centerPath, paint);

        rightPath.moveTo(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth, top);
        rightPath.lineTo(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth + leftRemain, top);
        // A barSize square centred on the last segment's end holds its rounded cap.
        bounds.set(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth + leftRemain - barSize / 2, top,
                padding + barSize / 2 + rightRemain + gap * 2 + centerWidth + leftRemain + barSize / 2, top + barSize);
        rightPath.addArc(bounds, RIGHT_START, RIGHT_RANGE);
        rightPath.lineTo(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth + leftRemain, top + barSize);
        // The bottom-left corner is pulled left by slant, so this segment's slanted edge runs
        // parallel to the middle one's.
        rightPath.lineTo(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth - slant, top + barSize);
        rightPath.lineTo(padding + barSize / 2 + rightRemain + gap * 2 + centerWidth, top);
        paint.setShader(rightShader);
        canvas.drawPath(rightPath, paint);
    }
}
