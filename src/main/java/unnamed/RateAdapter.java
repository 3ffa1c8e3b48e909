package unnamed;

import android.view.View;

import com.evtanix.plat.android.R;

/** The rows of the refresh rate settings (layout rate_config_item). */
public class RateAdapter extends ConfigItemAdapter {

    public RateAdapter(View owner) {
        super(owner, R.layout.rate_config_item);
    }

    public void removeAllItems() {
        clearRows();
    }

    public void addItem(ConfigItemModel item) {
        addRow(item);
    }
}
