/*
 * Sets up a brightness panel after inflation. It reads whether the system is in automatic
 * brightness mode, stores that in the app settings, and shows the auto checkbox and the brightness
 * bar to match.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AutoBrightnessListener;
import unnamed.Logger;

public class AndroidPageLightSetting extends RelativeLayout {
	private CheckBox autoBrightnessBox;
	private AndroidBrightnessBar brightnessBar;

	/**
	 * Set to true when the SDK level is at least 8, where Settings.System offers the brightness
	 * mode setting.
	 */
	boolean brightnessModeSupported = false;

	public AndroidPageLightSetting(Context context) {
		super(context);
	}

	public AndroidPageLightSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		autoBrightnessBox = (CheckBox) this.findViewById(R.id.auto_brightness);
		brightnessBar = (AndroidBrightnessBar) this.findViewById(R.id.light_setting);

		// 判断当前手机型号是否支持自动亮度调节功能
		boolean autoBrightness = false;
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 8) {
			brightnessModeSupported = true;

			try {
				int value = Settings.System.getInt(getContext()
						.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				if (value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
					autoBrightness = true;
			} catch (Settings.SettingNotFoundException e) {
				Logger.log("Error", Log.getStackTraceString(e));
			}
		}
		// 将当前亮度设置更改
		AppContext.getServices().getSettings().setAutoBrightness(autoBrightness);
		// Below level 8 the checkbox is hidden. Otherwise it shows the current mode and the bar is
		// hidden in automatic mode. The listener is attached after setChecked, so the initial
		// state does not trigger it.
		if (!brightnessModeSupported) {
			autoBrightnessBox.setVisibility(View.GONE);
		} else {
			if (autoBrightness) {
				autoBrightnessBox.setChecked(true);
				brightnessBar.setVisibility(View.GONE);
			} else {
				autoBrightnessBox.setChecked(false);
			}
			autoBrightnessBox.setOnCheckedChangeListener(new AutoBrightnessListener(this));
		}
	}

	public static AndroidBrightnessBar brightnessBarOf(
			AndroidPageLightSetting androidPageLightSetting) {
		return androidPageLightSetting.brightnessBar;
	}

}
