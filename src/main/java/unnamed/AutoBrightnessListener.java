package unnamed;

import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import com.evtanix.plat.android.ui.component.AndroidPageLightSetting;

/**
 * The automatic-brightness box of the light settings page: stores the choice, asks the system for
 * that brightness mode where the app may change it, and hides the manual bar while it is on.
 */
public class AutoBrightnessListener implements CompoundButton.OnCheckedChangeListener {

    private final AndroidPageLightSetting page;

    public AutoBrightnessListener(AndroidPageLightSetting page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppContext.getServices().getSettings().setAutoBrightness(isChecked);
        if (Settings.System.canWrite(button.getContext())) {
            Settings.System.putInt(button.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        AndroidPageLightSetting.brightnessBarOf(page).setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
}
