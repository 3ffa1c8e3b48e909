/*
 * A seek bar sets the brightness of the current activity's window and keeps the chosen level in
 * the session config. Progress runs from 0 to maxBrightness, and the stored brightness is progress
 * plus 50, so levels range from 50 to 255. Progress changes go through onProgressChanged, whether
 * they come from the user or from setProgress. That method saves the level, applies it to the
 * window through setWindwoBrighten and passes the raw progress to the optional listener.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.SeekBar;

import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.BrightnessModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.Logger;
import unnamed.ProgressChangeListener;

public class AndroidBrightnessBar extends SeekBar implements EqView, SeekBar.OnSeekBarChangeListener {
	/**
	 * Top of the progress range. With the offset of 50 added, this caps brightness at 255.
	 */
	private int maxBrightness = 205;
	private int currentBrightness;
	private ProgressChangeListener progressListener;

	public AndroidBrightnessBar(Context context) {
		super(context);
		setOnSeekBarChangeListener(this);
		init();
	}

	public AndroidBrightnessBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOnSeekBarChangeListener(this);
		init();
	}

	public AndroidBrightnessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
		init();
	}

	public void autoBrighten() {
		// 205 / 2 is 102 in integer division, so the level becomes 152 and progress becomes 102.
		// Config and window are also set here, which covers the case where progress is already 102
		// and setProgress reports no change.
		currentBrightness = maxBrightness / 2 + 50;
		AppContext.getSession().getConfig().setBrightness(currentBrightness);
		setProgress(currentBrightness - 50);
		setWindwoBrighten(currentBrightness);
	}

	public int getClassType() {
		return 0;
	}

	public int getCurrentWindwoBrighten() {
		try {
			// Reads the system-wide brightness setting through the activity's content resolver. If
			// the setting does not exist, it returns 255.
			return android.provider.Settings.System
					.getInt(((AppEnvironment) AppContext.getSession().getEnvironment()).getActivity()
							.getContentResolver(), "screen_brightness");
		} catch (Settings.SettingNotFoundException ex) {
			return 255;
		}
	}

	public String getDescription() {
		return null;
	}

	public EqModel getEqModel() {
		return null;
	}

	public String getReqStr() {
		return null;
	}

	public void init() {
		int stored = AppContext.getSession().getConfig().getBrightness();
		// setMax reports the progress to onProgressChanged, which overwrites currentBrightness.
		setMax(maxBrightness);
		currentBrightness = stored;
		// A stored level below 50 gives negative progress, which the seek bar clamps to 0.
		setProgress(currentBrightness - 50);
		
		Logger.d("bright", "bright=" + this.getWidth());
	}

	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int newWidthMeasureSpec = widthMeasureSpec;
		int parentWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int parentWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		// Under an AT_MOST bound, the width spec is turned into EXACTLY at the same size, so the
		// bar takes the full width its parent offers instead of wrapping.
		if (parentWidthSpecMode == MeasureSpec.AT_MOST) {
			newWidthMeasureSpec = MeasureSpec.EXACTLY | parentWidthSpecSize;
		}
		super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Example: progress 0 gives brightness 50, and progress 205 gives 255.
		currentBrightness = progress + 50;

		AppContext.getSession().getConfig().setBrightness(currentBrightness);
		setWindwoBrighten(currentBrightness);
		
		if (progressListener != null) {
			progressListener.onProcessChange(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	public void setDescription(String description) {
		// nothing
	}

	public void setEqModel(EqModel eqModel) {
		if (eqModel == null) {
			return;
		}
		// Only a BrightnessModel resets the range. Any other model type changes nothing.
		if (eqModel instanceof BrightnessModel) {
			setMax(maxBrightness);
		}
	}

	public void setWindwoBrighten(int currentBrightness) {
		AppEnvironment environment = (AppEnvironment) AppContext.getSession().getEnvironment();
		WindowManager.LayoutParams windowParams = environment.getActivity().getWindow().getAttributes();
		// Window brightness is a fraction of 1; for example, 152 / 255 is about 0.6. It affects
		// only this activity's window, not the system setting.
		windowParams.screenBrightness = currentBrightness / 255F;
		environment.getActivity().getWindow().setAttributes(
				windowParams);
	}

	public void updateModel(EqModel model) {
		setEqModel(model);
	}

}
