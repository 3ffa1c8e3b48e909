/*
 * Shows a grid of strings from a TextColorModel in TextView children that already carry tags.
 * setEqModel walks the model's text and color arrays together and writes each cell into the child
 * tagged "tag_" plus a flat index. updateModel forwards only models whose isValid is true. Every
 * other EqView method returns null or 0, or does nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.TextColorModel;

public class AndroidStoreStock extends RelativeLayout implements EqView{

    public AndroidStoreStock(Context context){
        super(context);
    }
    public AndroidStoreStock(Context context,AttributeSet attrs){
        super(context,attrs,0);
    }
    public AndroidStoreStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public EqModel getEqModel() {
        return null;
    }

    @Override
    public void setEqModel(EqModel model) {
        // Any model that is not a TextColorModel is ignored, and so is null; the views keep their
        // old text.
        if (model != null && model instanceof TextColorModel) {
            TextColorModel textColorModel = (TextColorModel) model;
            String[][] text = textColorModel.getTexts();
            int[][] textColor = textColorModel.getColors();
            if (text != null && text.length > 0) {
                for (int i = 0; i < text.length; i++) {
                    for (int j = 0; j < text[i].length; j++) {
                        // Flat index is row times that row's length plus column. With rows of 3,
                        // cell [1][2] goes to "tag_5". A child must exist for every cell, and the
                        // colors array must have the same shape as the text array.
                        TextView view = (TextView) findViewWithTag("tag_" + (i * text[i].length + j));
                        view.setText(text[i][j]);
                        view.setTextColor(textColor[i][j]);
                    }
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public void updateModel(EqModel model) {
        // The model must be non-null here, since isValid is called on it before any check.
        if (model.isValid()) {
            setEqModel(model);
        }
    }

    @Override
    public String getReqStr() {
        return null;
    }
}
