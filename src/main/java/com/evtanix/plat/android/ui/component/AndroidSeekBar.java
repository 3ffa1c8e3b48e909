/*
 * SeekBar that listens to itself and forwards every progress value, whether it comes from the user
 * or from code, to one ProgressChangeListener. A BrightnessModel sets its range, which is scaled
 * down by 100 when the needDiv attribute is on.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import unnamed.BrightnessModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ProgressChangeListener;
import unnamed.StyleableAttrs;

public class AndroidSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener ,EqView {
	
	private ProgressChangeListener progressChangeListener;
	
	/**
	 * Read from index 0 of the styled attributes in init; false when the attribute is absent.
	 */
	private boolean needDiv = false;

	public AndroidSeekBar(Context context) {
		super(context);
		setOnSeekBarChangeListener(this);
		init(context,null);
	}

	public AndroidSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnSeekBarChangeListener(this);
		init(context, attrs);
	}
	
	public AndroidSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
		init(context, attrs);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (progressChangeListener != null) {
			progressChangeListener.onProcessChange(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String description) {		
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public int getClassType() {
		return 1036;
	}

	@Override
	public void setEqModel(EqModel EqModel) {
		if (EqModel != null && EqModel instanceof BrightnessModel) {
			BrightnessModel bm = (BrightnessModel) EqModel;
			int max = bm.getMax();
			// Uses integer division: with needDiv on, a max of 25500 gives 255, and any max below
			// 100 gives 0.
			setMax(needDiv ? max / 100 : max);
			// Resets progress to 0 for each model; if progress was not already 0,
			// onProgressChanged forwards 0 to the listener.
			setProgress(0);
	        invalidate();
		}
	}

	/**
	 * Reapplies the model on every call, with no isUpdated check.
	 */
	@Override
	public void updateModel(EqModel EqModel) {
		setEqModel(EqModel);
	}
	
	public void setOnProgressChangeListener(ProgressChangeListener listener) {
		this.progressChangeListener = listener;
	} 
	
	/**
	 * With a null attribute set, as from the one-argument constructor, the defaults apply and
	 * needDiv stays false.
	 */
	public void init(Context context,AttributeSet set) {
		TypedArray arr = context.obtainStyledAttributes(set, StyleableAttrs.seekBarAttrs);
		setNeedDiv(arr.getBoolean(0, needDiv));
		arr.recycle();
	}

	public boolean getNeedDiv() {
		return needDiv;
	}
	
	/**
	 * Changing the flag only redraws; the max is rescaled at the next setEqModel.
	 */
	public void setNeedDiv(boolean needDiv) {
		this.needDiv = needDiv;
		invalidate();
	}
}
