/*
 * Draws a translucent dark overlay with a transparent circular hole and reports the square around
 * that hole as the crop area. The circle is centred in the view with radius width × radiusScale
 * and drawn with DST_OUT inside a saved layer, so it erases the overlay instead of painting over
 * it.
 */
package com.evtanix.android.modifyuserinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
    /**
     * Static, so it applies to every instance; the radius follows only the view width, even for
     * the vertical extent.
     */
    public static float radiusScale = 0.37F;
    private Paint paint;
    private Xfermode xfermode;

    public ClipView(Context context) {
        super(context, null);
        initPaint();
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.saveLayer(0.0F, 0.0F, (float) getWidth(), (float) getHeight(), null, 31);
        canvas.drawColor(getResources().getColor(R.color.classify_black_a0));
        this.paint.setXfermode(this.xfermode);
        canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), (float) getWidth() * radiusScale, this.paint);
        canvas.restore();
    }

    public Rect getClipRect() {
        Rect rect = new Rect();
        // Example: width 1000 and height 1600 give radius 370 and the rectangle (130, 430, 870,
        // 1170).
        rect.left = (int) ((float) (getWidth() / 2) - (float) getWidth() * radiusScale);
        rect.right = (int) ((float) (getWidth() / 2) + (float) getWidth() * radiusScale);
        rect.top = (int) ((float) (getHeight() / 2) - (float) getWidth() * radiusScale);
        rect.bottom = (int) ((float) (getHeight() / 2) + (float) getWidth() * radiusScale);
        return rect;
    }

    public int getClipWidth() {
        // Twice the radius; 740 for a width of 1000.
        return (int) (2.0F * ((float) getWidth() * radiusScale));
    }
}
