/*
 * A LinearLayout that draws a filled circle centred in its bounds, underneath its children. The
 * circle uses the pressed or normal paint according to the colorPress flag. Both paints are
 * created in onFinishInflate, so the view relies on XML inflation before it draws.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class BanKuaiBaseView extends LinearLayout {

    private Paint pressPaint;
    private Paint normalPaint;
    private boolean colorPress = false;

    public BanKuaiBaseView(Context context) {
        super(context);
    }

    public BanKuaiBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BanKuaiBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pressPaint = new Paint();
        pressPaint.setColor(getResources().getColor(R.color.stockgroup_slidingmenu_textview_press_color));
        normalPaint = new Paint();
        normalPaint.setColor(getResources().getColor(R.color.stockgroup_slidingmenu_textview_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.isSetColorPress()) {
            // The radius is half the height minus one density unit. For example, height 100 px at
            // density 2 gives a radius of 48, centred at (width/2, 50).
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - HexinUtils.getDensity(), pressPaint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - HexinUtils.getDensity(), normalPaint);
        }

    }

    public boolean isSetColorPress() {
        return colorPress;
    }

    /**
     * Redraws only when the flag actually changes. postInvalidate allows calls from threads other
     * than the UI thread.
     */
    public void setColorPress(boolean colorPress) {
        boolean oldcolorPress = this.colorPress;
        this.colorPress = colorPress;
        if (oldcolorPress != colorPress) {
            postInvalidate();
        }
    }

}
