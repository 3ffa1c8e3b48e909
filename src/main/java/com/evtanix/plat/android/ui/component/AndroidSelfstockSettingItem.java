/*
 * One row of the self-stock editor that shows a SelfStockItem's name and code and implements
 * Checkable so a multiple-choice list can mark it. The checked field holds the only check state.
 * setChecked and toggle change it, and then refreshCheckViews copies it to a CheckedTextView and
 * shows exactly one of the two on/off views. onFinishInflate looks up those three views, so check
 * changes only work after inflation has finished.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.ResultItemView;
import unnamed.SelfStockItem;

public class AndroidSelfstockSettingItem extends LinearLayout implements ResultItemView, Checkable {

    private SelfStockItem model;

    private CheckedTextView checkedText;
    private boolean checked = false;
    private View checkOnView;
    private View checkOffView;

    protected String description = "AndroidSelfstockSettingItem";

    public AndroidSelfstockSettingItem(Context context) {
        super(context);
    }

    public AndroidSelfstockSettingItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * When checked, the "on" view is shown and the "off" view is hidden, and the reverse when
     * unchecked. INVISIBLE keeps each view's layout space, so the row does not shift when its
     * state flips.
     */
    private void refreshCheckViews() {
        checkedText.setChecked(isChecked());
        checkOffView.setVisibility(isChecked() ? View.INVISIBLE : View.VISIBLE);
        checkOnView.setVisibility(isChecked() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public View getClickView() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public EqModel getEqModel() {
        return model;
    }

    @Override
    public String getReqStr() {
        return null;
    }

    /**
     * in|interface Checkable.isChecked</br>首选选中状态
     * <p>Params:</br>
     * RETURN:	boolean</p>
     */
    @Override
    public boolean isChecked() {
        Log.i("AndroidSelfstockSettingItem", "isChecked----->>>>>>>>>checked=" + checked);
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        // All three check views are looked up before super.onFinishInflate runs.
        checkedText = (CheckedTextView) findViewById(R.id.view_touchinterceptor_removeflag);
        checkOffView = findViewById(R.id.btn_check_off);
        checkOnView = findViewById(R.id.btn_check_on);
        super.onFinishInflate();
    }

    /**
     * in|interface Checkable.setChecked</br>设置选中状态
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        Log.i("AndroidSelfstockSettingItem", "setChecked----->>>>>>>>>>>");
        refreshCheckViews();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setEqModel(EqModel model2) {
        // Any other model type returns early, leaving the previous item and texts unchanged.
        if (model2 instanceof SelfStockItem) {
            model = (SelfStockItem) model2;
        } else {
            return;
        }

        TextView tv_name = (TextView) findViewById(R.id.view_touchinterceptor_stockname);
        tv_name.setText(model.getStockName());
        TextView tv_code = (TextView) findViewById(R.id.view_touchinterceptor_stockcode);
        tv_code.setText(model.getStockCode());
    }

    /**
     * in|interface Checkable.toggle</br>点击时转换选中状态
     */
    @Override
    public void toggle() {
        // Flips the stored state and redraws the check views, the same as calling setChecked with
        // the opposite value.
        checked = !checked;
        refreshCheckViews();
    }

    @Override
    public void updateModel(EqModel model) {
        // A model without data is ignored and the row keeps its current name and code.
        if (model.hasData())
            setEqModel(model);
    }
}
