/*
 * Draws the drawable clipped to a circle, with an optional white ring. Every setImage call drops
 * the cached bitmap so that onDraw rebuilds it through loadBitmap. loadBitmap either takes a
 * BitmapDrawable's bitmap or rasterizes another drawable at its intrinsic size. The cache is only
 * a weak reference, so onDraw also reloads when the bitmap has been collected or recycled.
 */
package com.evtanix.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * An image shown as a circle (the simulated trading ranks' avatars, RankRoundImageView) with a
 * border of borderWidth around it when drawBorder is set. The bitmap of the drawable is kept in
 * bitmapRef while it lasts; paint is the one the border (and a subclass's badge) is drawn with.
 */
public class RoundImageView extends ImageView {

    protected WeakReference<Bitmap> bitmapRef;
    /**
     * Shared with subclasses; onDraw sets its style, stroke width and colour before each border,
     * overwriting whatever a subclass left in it.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float borderWidth;
    protected boolean drawBorder = true;
    protected boolean showRank = true;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean rounded = true;
    private final int borderColor = Color.WHITE;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 2 dp converted to pixels, for example 6 px at density 3.0.
        borderWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Dropping the cache makes the next draw read the new drawable instead of the previous
        // bitmap.
        bitmapRef = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        bitmapRef = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        bitmapRef = null;
        super.setImageURI(uri);
    }

    public boolean isRounded() {
        return rounded;
    }

    /** The bitmap of the image's drawable (kept in bitmapRef), null when it has none. */
    protected Bitmap loadBitmap() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        bitmapRef = bitmap == null ? null : new WeakReference<>(bitmap);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rounded) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
        // Reloads when nothing is cached, when the weak reference has been cleared or when the
        // bitmap was recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmap();
        }
        // With no bitmap, the border is skipped as well.
        if (bitmap == null) {
            return;
        }
        // The shorter bitmap side is scaled to the view's shorter side: a 200 x 300 bitmap in a
        // 100 x 100 view gives size 200, scale 0.5 and radius 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Math.max(size, 1) keeps the division away from zero.
        float scale = Math.min(getWidth(), getHeight()) / (float) Math.max(size, 1);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);
        float radius = size * scale / 2f;
        canvas.drawCircle(radius, radius, radius, imagePaint);
        if (drawBorder && borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // Insetting the radius by half the stroke keeps the whole ring inside the image
            // circle.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paint);
        }
    }
}
