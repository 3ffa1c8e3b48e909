package unnamed;

import android.view.View;

import com.evtanix.plat.android.R;

/** The entries of the trading menu (layout weituo_item). */
public class WeituoHostAdapter extends ConfigItemAdapter {

    public WeituoHostAdapter(View owner) {
        super(owner, R.layout.weituo_item);
    }

    public void clear() {
        clearRows();
    }

    public void add(ConfigItemModel item) {
        addRow(item);
    }
}
