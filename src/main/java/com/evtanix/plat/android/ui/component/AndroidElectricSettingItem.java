/*
 * Checkable row of the electric settings list: shows a ConfigItemModel's name and hint in child
 * text views and mirrors its own checked flag onto a CheckedTextView. The check view is looked up
 * in onFinishInflate, so setChecked, toggle and setCheckedVisible need inflation to have completed
 * first. A ListView in multiple-choice mode can drive the state through the Checkable methods.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ConfigItemModel;
import unnamed.EqModel;
import unnamed.EqView;

public class AndroidElectricSettingItem extends LinearLayout implements Checkable, EqView {
	private ConfigItemModel model;
    protected String description = "AndroidSalesSettingListItem";
    private CheckedTextView checkView;
    /**
     * Holds the state; checkView only displays it through refreshCheck.
     */
    private boolean checked = false;
    
    public AndroidElectricSettingItem(Context context){
    	super(context);
    }
    
    public AndroidElectricSettingItem(Context context, AttributeSet attrs){
    	super(context, attrs);
    }

    /*
     * Checkable Interface
     */
    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshCheck();
    }
    
    @Override
    public void toggle() {
        this.checked = !this.checked;
        refreshCheck();
    }
    
    private void refreshCheck() {
        checkView.setChecked(this.isChecked());
    }
   
    /*
     * EqView Interface
     */
    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public EqModel getEqModel() {
        return model;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    
    @Override
    public void setEqModel(EqModel model) {
        if (model instanceof ConfigItemModel) {
            // Text views are looked up on each call; check types other than 0 and 1 leave the
            // box's visibility as it was.
            this.model = (ConfigItemModel) model;
            ((TextView)findViewById(R.id.electric_name)).setText(this.model.getName());
            ((TextView)findViewById(R.id.electric_hint)).setText(this.model.getHint());
            //类型为1时显示勾选框，为0时隐藏勾选框
            if(this.model.getCheckType() == 1){
            	setCheckedVisible(true);
            }else if(this.model.getCheckType() == 0){
            	setCheckedVisible(false);
            }
        }
    }
    
    @Override
	public String getReqStr() {
		return null;
	}

	public void setCheckedVisible(boolean visibility) {
		if (visibility) {
			checkView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the box's space, so names stay aligned whether or not a box is
			// shown.
			checkView.setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
	public void updateModel(EqModel model) {
		// Unchanged models are ignored.
		if (model.hasChanged()) {
			setEqModel(model);
		}
	}
	
	/**
	 * Looks up the hint view on each call, so it only works after inflation.
	 */
	public void setHintColor(int color){
		((TextView)findViewById(R.id.electric_hint)).setTextColor(color);
	}
	
	public void setNameColor(int color){
		((TextView)findViewById(R.id.electric_name)).setTextColor(color);
	}
	
	@Override
    protected void onFinishInflate() {
        // The check view is captured here, once the child views have been inflated.
        checkView= (CheckedTextView) findViewById(R.id.electric_check);
        super.onFinishInflate();
    }
}
