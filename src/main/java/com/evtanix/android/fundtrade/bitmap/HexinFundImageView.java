/*
 * ImageView that decodes drawable resources into bitmaps itself and shows them through
 * setImageBitmap. A sized decode goes through BitmapUtil, using either the view's current size or
 * sizes passed in. A full-size decode reads the raw resource stream with BitmapFactory.
 * setBackgroundResource is overridden to set the image content instead of the background.
 * recycleBitmap frees the pixels of the bitmap being shown, so the view needs a new image before
 * it draws again.
 */
package com.evtanix.android.fundtrade.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import unnamed.BitmapUtil;

public class HexinFundImageView extends ImageView {
    public HexinFundImageView(Context context) {
        super(context);
    }

    public HexinFundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // getWidth() and getHeight() are both 0 until the view has been laid out, so the sizes
        // passed depend on when this is called.
        Bitmap bitmap = BitmapUtil.decodeBitmap(getResources(), resId, getWidth(), getHeight(), false);
        if (null != (bitmap)) {
            this.setImageBitmap(bitmap);
        }
    }

    public void setBackground(int resId) {
        Bitmap bitmap = getBitmapAutoSize(resId);
        if (null != (bitmap)) {
            this.setImageBitmap(bitmap);
        }
    }

    public void decodeSampledBitmapFromResource(int reqWidth, int reqHeight, int resourceId) {
        Bitmap bitmap = BitmapUtil.decodeBitmap(getResources(), resourceId, reqWidth, reqHeight, false);
        // A null decode result leaves the current image in place instead of clearing it.
        if (null != (bitmap)) {
            this.setImageBitmap(bitmap);
        }
    }

    public Bitmap getBitmapAutoSize(int resourceId) {
        Bitmap bitmap = null;
        InputStream is = getResources().openRawResource(resourceId);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decode is not sampled down, so the bitmap has the full pixel size of the
            // resource. The purgeable and input-shareable flags let older platforms reclaim the
            // pixel memory.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(bis, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ff) {
        	ff.printStackTrace();
        } finally {
            try {
                bis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void recycleBitmap() {
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) getDrawable());
        if (null != bitmapDrawable) {
            // Detaching the callback drops the drawable's reference back to this view before its
            // bitmap is freed.
            bitmapDrawable.setCallback(null);
            // The isRecycled check makes repeated calls harmless, because recycling a bitmap twice
            // is skipped.
            if (null != bitmapDrawable.getBitmap()
                    && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }
    }
}
