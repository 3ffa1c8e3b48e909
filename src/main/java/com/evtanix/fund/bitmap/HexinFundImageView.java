package com.evtanix.fund.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The fund app's image view, which frees the bitmap it shows when the screen lets it go. */
public class HexinFundImageView extends ImageView {

    public HexinFundImageView(Context context) {
        super(context);
    }

    public HexinFundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the shown bitmap off the view and recycles it. */
    public void recycleBitmap() {
        Drawable drawable = getDrawable();
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
