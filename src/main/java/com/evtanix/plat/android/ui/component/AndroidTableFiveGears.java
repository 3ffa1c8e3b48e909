/*
 * Keeps its value text at the font_small dimension and shrinks it one pixel at a time until the
 * columns fit the view width. AndroidTable's constructor and its padding, font and height setters
 * call updateCellSize, so each call resets the font here first. Every width recompute then shrinks
 * the font again as needed.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

public class AndroidTableFiveGears extends AndroidTable {
    public AndroidTableFiveGears(Context context) {
        super(context);
    }

    public AndroidTableFiveGears(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AndroidTableFiveGears(Context context, AttributeSet attr,
                                 int defStyle) {
        super(context, attr, defStyle);
    }
    @Override
    protected void computeColWidths() {
        super.computeColWidths();
        int screenWidth = this.getWidth();
        // 表格超出宽度时逐步缩小字体
        while (this.totalColWidth > screenWidth&&screenWidth>0) {
            this.valuesPaint.setTextSize(this.valuesPaint.getTextSize() - 1);
            // The base methods are called directly, so the shrunken size is not reset to
            // font_small and the loop does not re-enter this override.
            super.updateCellSize();
            super.computeColWidths();
        }
    }
    protected void initValuesFontSize() {
        valuesPaint.setTextSize(getResources().getDimension(
                R.dimen.font_small));
    }
    @Override
    protected void updateCellSize(){
        // The font is reset before the base method measures, so any cell font size from XML or
        // setValuesFontSize is replaced by font_small.
        initValuesFontSize();
        super.updateCellSize();
    }
}
