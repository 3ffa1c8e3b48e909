package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A unit's icon (the indicator's, the finance mark): its drawable at the icon's size. */
public class IconView extends ViewLayout {

    public int iconWidth;
    public int iconHeight;
    private boolean imageMode;
    private Drawable drawable;

    /** Whether the icon shows its drawable. */
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageMode && drawable != null) {
            drawable.setBounds(bounds.left, bounds.top, bounds.left + iconWidth, bounds.top + iconHeight);
            drawable.draw(canvas);
        }
    }
}
