/*
 * Shows a start-guide image and, through its enter button, hands over to the next screen.
 * setTransforData must supply the activity and intent before the button does anything. resetView
 * loads the first matching file from the app's files folder when no image is set, and
 * removeBitmaps takes the image away again.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.plat.android.R;

import java.io.File;

import unnamed.SpHelper;

/**
 * The start guide: shows the opening image (hexin_kaiping_image* of the files folder); its button
 * records that this version's guide was seen and opens the next screen.
 */
public class GuideView extends FrameLayout {

    private Activity activity;
    private Intent nextIntent;
    private ImageView image;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only once inflation ends, so they are looked up here and not in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.plat_guide_image);
        findViewById(R.id.plat_guide_enter).setOnClickListener(v -> enter());
    }

    public void setTransforData(Activity activity, Intent nextIntent) {
        this.activity = activity;
        this.nextIntent = nextIntent;
    }

    /** Shows the opening image again (after removeBitmaps). */
    public void resetView() {
        if (image.getDrawable() != null) {
            return;
        }
        File[] files = getContext().getFilesDir().listFiles(
                (dir, name) -> name.startsWith("hexin_kaiping_image"));
        // listFiles gives null when the folder can't be read, and a failed decode returns null, so
        // either case leaves the view empty.
        if (files != null && files.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(files[0].getPath());
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    public void removeBitmaps(boolean recycle) {
        Drawable drawable = image.getDrawable();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled one.
        image.setImageDrawable(null);
        if (recycle && drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    private void enter() {
        if (activity == null) {
            return;
        }
        // The shown version is recorded before leaving, and finishing the activity keeps the guide
        // off the back stack.
        SpHelper.putString("_sp_kaiping_image_show_info", "sp_key_kaiping_app_version", "G037.08.418");
        activity.startActivity(nextIntent);
        activity.finish();
    }
}
