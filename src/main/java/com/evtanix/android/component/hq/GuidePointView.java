/*
 * Pulsing dot: a solid circle of minRadius with a half-transparent halo around it. The animator
 * sweeps the halo's radius from the small size to the large one and back, one second each way,
 * until it is stopped.
 */
package com.evtanix.android.component.hq;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GuidePointView extends View {
    private int pointColor;
    private float radius;
    /**
     * Field initialisers run after the View constructor, so getContext already works here.
     */
    private int minRadius = getContext().getResources().getDimensionPixelSize(2131165762);
    private int maxRadius = getContext().getResources().getDimensionPixelSize(2131165997);
    private Paint paint;
    private ValueAnimator animator;
    private Point center;

    public GuidePointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = minRadius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        animator = ValueAnimator.ofFloat(minRadius, maxRadius);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        center = new Point();
    }

    public GuidePointView(Context context) {
        this(context, null);
    }

    public GuidePointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre is recomputed on each layout, so the dot stays in the middle of the view.
        center.set(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the top bit of the alpha halves it for the halo; an opaque colour's alpha 0xFF
        // becomes 0x7F.
        paint.setColor(pointColor & 0x7fffffff);
        canvas.drawCircle(center.x, center.y, radius, paint);
        paint.setColor(pointColor);
        canvas.drawCircle(center.x, center.y, minRadius, paint);
    }

    /**
     * Takes effect on the next draw, since nothing is invalidated here.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void startAnim() {
        animator.start();
    }

    public void stopAnim() {
        animator.cancel();
    }

}
