/*
 * Hands one table's new data to its adapter when run. The constructor used decides which table is
 * filled, and run checks the pick table first, then the self-stock table, and otherwise the market
 * table. Any adapter of an unexpected type, or a null one, leaves the table unchanged.
 */
package unnamed;

import com.evtanix.android.component.DBXGTable;
import com.evtanix.android.component.MarketTable;
import com.evtanix.android.component.SelfcodeTable;

/**
 * Shows a market list's new answer (MarketTable), the self-stock list's (SelfcodeTable) or the
 * paid stock pick's (DBXGTable) on the UI thread: the adapter takes it and redraws.
 */
public class DataUpdateRunnable implements Runnable {

    private final MarketTable table;
    private final TableData data;
    private final SelfcodeTable selfcodeTable;
    private final SelfcodeData selfcodeData;
    /**
     * This field is not final because the pick constructor sets it after delegating to the market
     * constructor.
     */
    private DBXGTable pickTable;

    public DataUpdateRunnable(MarketTable table, TableData data) {
        this.table = table;
        this.data = data;
        this.selfcodeTable = null;
        this.selfcodeData = null;
    }

    public DataUpdateRunnable(DBXGTable table, TableData data) {
        // The cast selects the market constructor, which nulls the market and self-stock fields
        // but keeps data for the pick adapter.
        this((MarketTable) null, data);
        this.pickTable = table;
    }

    public DataUpdateRunnable(SelfcodeTable table, SelfcodeData data) {
        this.table = null;
        this.data = null;
        this.selfcodeTable = table;
        this.selfcodeData = data;
    }

    @Override
    public void run() {
        if (pickTable != null) {
            if (pickTable.getAdapter() instanceof TableAdapter) {
                ((TableAdapter) pickTable.getAdapter()).setData(data);
                ((TableAdapter) pickTable.getAdapter()).notifyDataSetChanged();
            }
            return;
        }
        if (selfcodeTable != null) {
            if (selfcodeTable.getAdapter() instanceof SelfcodeAdapter) {
                SelfcodeAdapter selfcodeAdapter = (SelfcodeAdapter) selfcodeTable.getAdapter();
                selfcodeAdapter.setData(selfcodeData);
                selfcodeAdapter.notifyDataSetChanged();
            }
            return;
        }
        // This line is reached only through the market constructor.
        MarketAdapter adapter = MarketTable.getTableAdapter(table);
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
