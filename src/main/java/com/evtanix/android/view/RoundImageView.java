/*
 * Draws its image clipped to a circle or a rounded rectangle, with a ring around the circle when
 * the border width is positive. onDraw asks buildRoundBitmap for a view-sized bitmap. That method
 * stretches the drawable to the view bounds, then blends in a mask from createRoundArea with
 * DST_IN, so only pixels under the mask's opaque shape survive. The result is held weakly and the
 * mask strongly, and both are rebuilt when the view size changes; the setImage overrides recycle
 * the cached result so the next draw composites the new image.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;

import unnamed.ResourceTable;

public class RoundImageView extends ImageView {
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private WeakReference<Bitmap> cachedBitmap;
    /**
     * Shape mask, kept across image changes and rebuilt only when the view size no longer matches.
     */
    private Bitmap roundMask;
    private Paint paint;
    /**
     * 圆角半径，为0时按圆形绘制并画外圈
     */
    private float cornerRadius = 0;
    /**
     * 外圈宽度
     */
    private float borderWidth = 3;
    /**
     * 外圈颜色
     */
    private int borderColor = 0xffefeeee;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        float defaultBorderWidth = getResources().getDimension(R.dimen.image_border);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceTable.Styleable.Fund_Round_Corner_Image);
        // Styleable indices 0, 1 and 2 are read as corner radius, border width and border colour;
        // a missing radius gives 0, which selects the circle shape.
        cornerRadius = ta.getFloat(0, 0);
        borderWidth = ta.getDimension(1, defaultBorderWidth);
        borderColor = ta.getInt(2, 0xffefeeee);
        ta.recycle();
    }

    public RoundImageView(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap roundBitmap = cachedBitmap == null ? null : cachedBitmap.get();
        // The cache is weak, so it can be collected between frames; a missing or recycled bitmap,
        // or one of an old size, is rebuilt here.
        if (roundBitmap == null || roundBitmap.isRecycled()
                || roundBitmap.getWidth() != getWidth() || roundBitmap.getHeight() != getHeight()) {
            roundBitmap = buildRoundBitmap();
        }
        if (roundBitmap != null) {
            paint.setAlpha(255);
            // super.onDraw is not called, so ImageView's own drawing, scale type and matrix do not
            // apply; only the composited bitmap appears.
            canvas.drawBitmap(roundBitmap, 0, 0, paint);
            if (isCircle() && borderWidth > 0) {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                int width = roundBitmap.getWidth();
                int height = roundBitmap.getHeight();
                // A stroke is centred on its path, so taking half the border width off the radius
                // puts the ring's outer edge on the shorter side: in a 100x80 view with a 4px
                // border the radius is 38 and the ring covers 36 to 40.
                canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2 - borderWidth / 2, paint);
            }
        }
    }

    private Bitmap buildRoundBitmap() {
        Drawable originalDrawable = getDrawable();
        if (originalDrawable == null) {
            return null;
        }
        Bitmap roundBitmap = null;
        int w = getWidth();
        int h = getHeight();
        roundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cachedBitmap = new WeakReference<Bitmap>(roundBitmap);
        roundBitmap = cachedBitmap.get();
        if (roundBitmap != null) {
            Canvas roundCanvas = new Canvas(roundBitmap);
            // Bounds equal the view size, so the image is stretched to fill it whatever its aspect
            // ratio.
            originalDrawable.setBounds(0, 0, w, h); // 先将原图贴到画布上
            originalDrawable.draw(roundCanvas);
            if (roundMask == null || roundMask.isRecycled()
                    || roundMask.getWidth() != w || roundMask.getHeight() != h) {
                roundMask = createRoundArea(w, h);
            }
            // reset also drops the stroke style, width and colour left from drawing the border, so
            // the mask is drawn with a plain paint.
            paint.reset();
            paint.setXfermode(xfermode); // 实际上是一个PorterDuffXfermode
            roundCanvas.drawBitmap(roundMask, 0, 0, paint); // 绘制剪切区域
            paint.setXfermode(null);
        }
        return roundBitmap;
    }

    public Bitmap createRoundArea(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isCircle()) {
            // The mask circle matches the border ring's path, so the image edge lies under the
            // middle of the ring.
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2 - borderWidth / 2, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        }
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Recycling before the new image is set leaves the cache empty, so the next onDraw
        // composites the new drawable.
        clearCache();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        clearCache();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        clearCache();
        super.setImageDrawable(drawable);
    }

    private boolean isCircle() {
        // Exact comparison with 0, so only a zero or unset radius selects the circle and its
        // border.
        return cornerRadius == 0;
    }

    private void clearCache() {
        if (cachedBitmap != null) {
            Bitmap bitmap = cachedBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Dropping the reference makes onDraw rebuild even when the bitmap was already
            // recycled.
            cachedBitmap = null;
        }
    }

}
