package unnamed;

import com.evtanix.android.component.BankuaiDdeTable;

/** The sectors' DDE list (BankuaiDdeTable): name, the DDE column that it sorts by (34385) and the change. */
public class BankuaiDdeAdapter extends WindowListAdapter {

    public BankuaiDdeAdapter(BankuaiDdeTable table) {
        super(table);
    }

    @Override
    protected int[] columns() {
        return new int[] {55, 34385, 34313};
    }
}
