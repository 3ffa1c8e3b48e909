/*
 * Draws an ImageView's drawable clipped to a circle or a rounded rectangle, with an optional
 * circular border. getRoundedBitmap renders the drawable into a view-sized ARGB_8888 bitmap and
 * keeps only the pixels under a mask from createRoundArea, using DST_IN. onDraw reuses that result
 * through a weak reference until it is collected, recycled or no longer matches the view size.
 * cornerRadius picks the shape: exactly 0 gives a circle and any other value a rounded rectangle.
 * The image setters and setBorderRadius recycle the cached result so the next draw rebuilds it.
 */
package com.evtanix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;

import java.lang.ref.WeakReference;

import unnamed.StyleableIds;

public class RoundImageView extends ImageView {
    /**
     * START_ANGLE, 30, is the default the constructor gives borderAlpha when that attribute is
     * absent.
     */
    public static final int START_ANGLE = 30;
    public static final int SWEEP_ANGLE = 120;

    protected Paint paint;

    /**
     * Only its alpha matters, opaque inside the shape and transparent outside; setBorderRadius
     * clears it so the next draw uses the new shape.
     */
    private Bitmap roundMask;

    /**
     * Held weakly so the rounded result does not pin its memory between frames; onDraw rebuilds it
     * after collection.
     */
    protected WeakReference<Bitmap> bitmapRef;

    /**
     * DST_IN keeps destination pixels scaled by the source's alpha, so drawing the mask over the
     * rendered drawable leaves only the area inside the shape.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private float cornerRadius = 0.0f;

    protected float borderWidth = 3;

    protected int borderColor = -1052946;

    protected boolean showBorder = false;

    /**
     * A percentage scaled to 0..255 in onDraw: 30 gives 30 * 255 / 100 = 76 with integer division.
     */
    private int borderAlpha = 30;
    protected boolean strokeEnabled = false;

    public RoundImageView(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Used as the border width when index 3 of the styled attributes is missing.
        float defaultBorderWidth = getResources().getDimension(R.dimen.hk_primary_linespace);

        // Attributes are read by index: 2 corner radius, 3 border width, 1 border color, 0 border
        // alpha, 4 showBorder, 5 strokeEnabled; recycle must come after all reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.styleable.RoundImage);
        cornerRadius = ta.getDimension(2, 0);
        borderWidth = ta.getDimension(3, defaultBorderWidth);
        borderColor = ta.getColor(1, ThemeManager.getColor(getContext(),
                R.color.default_head_portrait_border_color));
        borderAlpha = ta.getInteger(0, START_ANGLE);
        showBorder = ta.getBoolean(4, false);
        strokeEnabled = ta.getBoolean(5, false);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap roundedBitmap = null;
        if (bitmapRef == null) {
            roundedBitmap = null;
        } else {
            roundedBitmap = bitmapRef.get();
        }

        // The cached result is only weakly held. It is rebuilt when it has been collected or
        // recycled, or when the view's size has changed.
        if (roundedBitmap == null || roundedBitmap.isRecycled()
                || roundedBitmap.getWidth() != getWidth() || roundedBitmap.getHeight() != getHeight()) {
            roundedBitmap = getRoundedBitmap();
        }
        // With no drawable, or a BitmapDrawable whose bitmap is null or recycled, nothing is drawn
        // at all, since super.onDraw is not called here.
        if (roundedBitmap != null) {
            paint.reset();
            paint.setAntiAlias(true);
            canvas.drawBitmap(roundedBitmap, 0, 0, paint);

            // 是否需要显示边界
            if (isCircleShape() && borderWidth > 0 && showBorder) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                // Calling setAlpha after setColor overrides the alpha byte of borderColor with the
                // scaled percentage.
                paint.setAlpha(borderAlpha * 255 / 100);
                paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
                int width = roundedBitmap.getWidth();
                int height = roundedBitmap.getHeight();
                // The radius is inset by half the stroke so the stroke stays inside the bitmap:
                // for 100 x 80 and width 3, center (50, 40), radius 40 - 1.5 = 38.5, stroke
                // spanning 37 to 40.
                canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2 - borderWidth / 2, paint);
            }
        }
    }

    /**
     * Returns null without touching the cache when the drawable is missing or wraps a null or
     * recycled bitmap; otherwise the new bitmap is also stored, weakly, in bitmapRef.
     */
    protected Bitmap getRoundedBitmap() {
        Drawable drawable = getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            Bitmap tmp = ((BitmapDrawable) drawable).getBitmap();
            if (tmp == null || tmp.isRecycled()) {
                return null;
            }
        }
        if (drawable != null) {
            int width = getWidth(); // 由ImageView的尺寸决定的
            int height = getHeight();
            // 直接根据控件尺寸创建bitmap来绘制圆角
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapRef = new WeakReference<Bitmap>(bmp);
            if (bmp != null && !bmp.isRecycled()) {
                Canvas viewCanvas = new Canvas(bmp);

                // The drawable is stretched over the whole bitmap; the ImageView's scale type and
                // image matrix are not applied on this canvas.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(viewCanvas);

                // The mask is built at the current size and is reused until it is recycled, the
                // size changes or the shape changes.
                if (roundMask == null || roundMask.isRecycled()
                        || roundMask.getWidth() != width || roundMask.getHeight() != height) {
                    this.roundMask = createRoundArea(width, height);
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setXfermode(xfermode);
                viewCanvas.drawBitmap(this.roundMask, 0, 0, paint);
                paint.setXfermode(null);
            }
        }
        return bmp;
    }

    /*
     * 绘制遮罩区域 width: 绘制区域的宽度 height: 绘制区域的高度；圆角半径为0时绘制圆形，否则绘制圆角矩形
     */
    public Bitmap createRoundArea(int width, int height) {
        final Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(resultBitmap);

        final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setAntiAlias(true);

        // The default paint color is opaque black, so the shape is fully opaque; the circle uses
        // the same inset radius as the border, putting the image edge under the middle of the
        // stroke.
        if (isCircleShape()) { // 当圆角半径等于0时，绘制圆形
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2 - borderWidth / 2, drawPaint);
        } else {
            RectF rect = new RectF(0, 0, width, height);
            // The rounded rectangle fills the whole bitmap and ignores borderWidth; onDraw draws
            // no border for this shape.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, drawPaint);
        }
        return resultBitmap;

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Recycles only the cached rounded result in bitmapRef, not the bitmap passed in, so the
        // next onDraw rebuilds from the new image; the other two setters do the same.
        recycleBitmap();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        recycleBitmap();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        recycleBitmap();
        super.setImageDrawable(drawable);
    }

    public void setBorderRadius(int borderRadius) {
        // Any non-zero value switches to the rounded rectangle and 0 back to a circle; mask and
        // cached result are both dropped.
        this.cornerRadius = borderRadius;
        this.roundMask = null;
        recycleBitmap();
    }

    protected boolean isCircleShape() {
        // Exact float comparison: only a radius of exactly 0, the default, counts as a circle.
        return cornerRadius == 0.0f;
    }

    private void recycleBitmap() {
        if (bitmapRef != null) {
            Bitmap tmp = bitmapRef.get();
            if (tmp != null && !tmp.isRecycled()) {
                tmp.recycle();
            }
            bitmapRef = null;
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        // The alpha of this color does not reach the border; onDraw replaces it with borderAlpha.
        this.borderColor = color;
    }

    public void setBorderAlpha(int alpha) {
        borderAlpha = alpha;
    }

}
