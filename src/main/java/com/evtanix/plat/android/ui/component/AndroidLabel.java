/*
 * A TextView whose text, color, background and visibility come from a LabelModel. The two
 * notification methods can also replace the text with a number. setEqModel applies only the parts
 * the model supplies, so earlier values stay when a field is missing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.LabelModel;
import unnamed.ResourceUtil;

public class AndroidLabel extends TextView implements EqView {

    /** 说明 */
    protected String description = "AndroidLabel";

    /** 模型 */
    private LabelModel eqModel;

    /**
     * 标签
     * 
     * @param context
     * @param attrs
     */
    public AndroidLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 标签
     * 
     * @param context
     */
    public AndroidLabel(Context context) {
        this(context, null);
    }

    /**
     * 标签
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AndroidLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getClassType() {
        return 1;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public EqModel getEqModel() {
        return eqModel;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    // PART 通知处理
    // ==========================================================================
    public void onChangeTextView(final int argv) {
        // The number is shown through string concatenation, so 42 becomes "42".
        this.setText("" + argv);
    }

    public void onNotifyTextView(final double d) {
        // A double keeps Java's default formatting, so 3 is shown as "3.0".
        this.setText("" + d);
    }

    @Override
    public void setDescription(String descrip) {
        this.description = descrip;
    }

    @Override
    public void setEqModel(EqModel model) {
        if (model instanceof LabelModel) {
            eqModel = (LabelModel) model;

            String text = eqModel.getText();
            if (text != null) {
                this.setText(text);
            }

            // set text color
            int textColor = eqModel.getTextColor();
            // A color of 0 counts as unset, so fully transparent black cannot be applied this way.
            if (textColor != 0) {
                this.setTextColor(textColor);
            }

            // set background from the resource path
            String backgroundPath = eqModel.getBackground();
            // A null or empty path keeps the current background; otherwise the lookup gets
            // ResourceUtil.DEFAULT_RES_ID as its fallback.
            if (backgroundPath != null && !backgroundPath.equals("")) {
                this.setBackgroundResource(ResourceUtil.getResourceId(backgroundPath, ResourceUtil.DEFAULT_RES_ID));
            }

            // set visibility
            if (eqModel.isHidden()) {
                // GONE rather than INVISIBLE, so a hidden label takes no layout space.
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateModel(EqModel model) {
        if (model.isChanged()) {
            setEqModel(model);
        }
    }

}
