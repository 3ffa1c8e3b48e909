package unnamed;

import android.view.View;

import com.evtanix.plat.android.R;

/** The rows of the power-saving settings (AndroidElectricSetting, 省电设置; layout electric_setting_item). */
public class ElectricSettingAdapter extends ConfigItemAdapter {

    public ElectricSettingAdapter(View owner) {
        super(owner, R.layout.electric_setting_item);
    }

    public void clearItems() {
        clearRows();
    }

    public void addItem(ConfigItemModel item) {
        addRow(item);
    }
}
