/*
 * A clickable ImageView that takes its background from an ImageModel. On each click it passes its
 * crease type to an OnNotifyEditChangeListener. The crease type is set from outside with
 * setCreaseType and stays -1 until then. A click with no listener set does nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ImageModel;
import unnamed.OnNotifyEditChangeListener;
import unnamed.ResourceUtil;

public class AndroidImageView extends ImageView implements View.OnClickListener, EqView {

    public static final int STATE_INCREASE_MEDIUM = 0x0104;
    public static final int STATE_INCREASE_SMALL = 0x0103;
    public static final int STATE_INCREASE_BIG = 0x0105;
    public static final int STATE_DECREASE_MEDIUM = 0x0101;
    public static final int STATE_DECREASE_SMALL = 0x0102;
    public static final int STATE_DECREASE_BIG = 0x0100;
    public static final int STATE_INCREASE_HAND = 0x0107;
    public static final int STATE_DECREASE_HAND = 0x0106;

    /** 说明 */
    protected String description = "AndroidImageView";

    /** 模型 */
    private ImageModel eqModel;

    private int creaseType = -1;

    private OnNotifyEditChangeListener editChangeListener;

    public AndroidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AndroidImageView(Context context) {
        this(context, null);
        init();
    }

    public AndroidImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The view listens to its own clicks, so onClick fires on each tap.
     */
    private void init() {
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    @Override
    public int getClassType() {
        return 5;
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

    @Override
    public void onClick(View v) {
        if (editChangeListener != null) {
            editChangeListener.onNotifyEditChange(creaseType);
        }
    }

    public void setCreaseType(int creaseType) {
        this.creaseType = creaseType;
    }

    @Override
    public void setDescription(String descrip) {
        this.description = descrip;
    }

    @Override
    public void setEqModel(EqModel model) {
        // Other model types are ignored and the previous model stays.
        if (model instanceof ImageModel) {
            eqModel = (ImageModel) model;
            int backgroundId = 0;
            String backgroundPath = eqModel.getBackground();
            // The lookup is given 0 as its fallback, and a result of 0 keeps the current
            // background.
            backgroundId = ResourceUtil.getResourceId(backgroundPath, 0);
            if (backgroundId != 0) {
                setBackgroundResource(backgroundId);
            }

        }
    }

    public void setOnNotifyEditChangeListener(OnNotifyEditChangeListener listener) {
        editChangeListener = listener;
    }

    @Override
    public void updateModel(EqModel model) {
        // Models not flagged as changed are skipped, so an unchanged update does not reset the
        // background.
        if (model.isChanged()) {
            setEqModel(model);
        }
    }

}
