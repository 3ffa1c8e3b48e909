/*
 * Draws its drawable clipped to a circle, or to a rounded rectangle when a corner radius is set,
 * and adds a ring border in circle mode. onDraw renders the drawable into a view-sized ARGB
 * bitmap, keeps only the pixels under an opaque mask shape using DST_IN, and caches that result
 * behind a WeakReference. Any setImage call recycles the cached result so the next draw renders
 * the new image, while the mask is reused as long as the view size holds.
 */
package com.evtanix.android.bank.widget;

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

import java.lang.ref.WeakReference;

import unnamed.ResourceIds;

/**
 * 圆角或圆形图片控件
 *
 */
public class RoundImageView extends ImageView {

    /**
     * DST_IN keeps the already-drawn image only where the mask is opaque; everywhere else becomes
     * transparent.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap maskBitmap; // 遮罩
    private WeakReference<Bitmap> cachedBitmap; // 缓存

    /**
     * 0 selects circle mode; any other value is used as the rounded-rectangle corner radius.
     */
    private float cornerRadius = 0f;

    /**
     * Stroke width of the ring, drawn only in circle mode; the styled constructor defaults it to
     * the image_border dimension.
     */
    private float borderWidth = 3f;

    private int borderColor = 0xffefeeee;

    private Paint paint; //通过paint处理圆角和边框

    public RoundImageView(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        final float defaultBorderWidth = getResources().getDimension(ResourceIds.dimen.image_border);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.Fund_Round_Corner_Image);

        // Read as a plain float, so a 0 or absent attribute keeps the circle shape.
        cornerRadius = ta.getFloat(ResourceIds.styleable.Fund_Round_Corner_Image_fundBorderRadius, 0);
        borderWidth = ta.getDimension(ResourceIds.styleable.Fund_Round_Corner_Image_fundBorderWidth, defaultBorderWidth);
        borderColor = ta.getInt(ResourceIds.styleable.Fund_Round_Corner_Image_fundBorderColor, 0xffefeeee);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Reuses the rendered bitmap unless it was cleared, reclaimed or recycled, or is of an old
        // size.
        Bitmap b = cachedBitmap == null ? null : cachedBitmap.get();

        if (b == null || b.isRecycled()
                || b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
            b = createMaskedBitmap();
        }

        if (b != null) {

            // paint may still hold state from createMaskedBitmap or an earlier border, so alpha is
            // forced opaque before the image is drawn.
            paint.setAlpha(0xFF);
            canvas.drawBitmap(b, 0, 0, paint);

            if (isCircle() && borderWidth > 0) {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);

                // Integer halving minus half the stroke keeps the ring inside the view: 100x80
                // with border 4 gives 40 - 2 = 38, so the stroke spans radius 36 to 40.
                float radius = Math.min(b.getWidth(), b.getHeight()) / 2 - borderWidth / 2.0f;

                canvas.drawCircle(b.getWidth() / 2, b.getHeight() / 2, radius, paint);
            }
        }
    }

    /**
     * Returns null when there is no drawable, and onDraw then draws nothing; the new bitmap
     * becomes the one the cache refers to.
     */
    private Bitmap createMaskedBitmap() {
        Drawable d = getDrawable();
        Bitmap b = null;

        if (d != null) {
            final int w = getWidth();
            final int h = getHeight();

            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            cachedBitmap = new WeakReference<Bitmap>(b);

            b = cachedBitmap.get();
            if (b != null) {

                Canvas canvas = new Canvas(b);
                // The drawable is stretched to the full view size before masking.
                d.setBounds(0, 0, w, h);
                d.draw(canvas);

                // 遮罩层
                if (maskBitmap == null || maskBitmap.isRecycled()
                        || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
                    // The mask is kept across image changes while the view size stays the same;
                    // recycleCache() never recycles it.
                    maskBitmap = createRoundArea(w, h);
                }
                // reset clears antialias and the border settings left by onDraw, so the mask
                // composites plainly; the xfermode is removed afterwards so onDraw's own
                // drawBitmap paints normally.
                paint.reset();
                paint.setXfermode(xfermode);
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
                paint.setXfermode(null);
            }
        }
        return b;
    }

    /**
     * 绘制透明遮罩层以达到圆角的效果
     */
    public Bitmap createRoundArea(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The mask is opaque only inside the shape, and the circle is shrunk by half the border
        // width to match the ring drawn in onDraw.
        if (isCircle()) { // 圆形的特殊处理

            float radius = Math.min(w, h) / 2 - borderWidth / 2.0f;
            canvas.drawCircle(w / 2, h / 2, radius, mPaint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, mPaint);
        }

        return b;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        recycleCache();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {

        recycleCache();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        recycleCache();
        super.setImageDrawable(drawable);
    }

    private boolean isCircle() {
        return cornerRadius == 0f;
    }


    /**
     * Frees the rendered image so the next onDraw rebuilds it; maskBitmap is left for reuse.
     */
    private void recycleCache() {

        if (cachedBitmap != null) {
            Bitmap b = cachedBitmap.get();
            // 遮罩层 别回收
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            cachedBitmap = null;
        }


    }

}
