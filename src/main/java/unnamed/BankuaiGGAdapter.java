package unnamed;

import com.evtanix.android.component.BankuaiGGTable;

import java.util.Map;

/**
 * A sector's stocks (BankuaiGGTable): name, price and change percent, or, with the title switched,
 * the column of the chosen sort (the sort id's column through the table's sort mapping).
 */
public class BankuaiGGAdapter extends WindowListAdapter {

    private final BankuaiGGTable table;
    public boolean titleSwitched;

    public BankuaiGGAdapter(BankuaiGGTable table) {
        super(table);
        this.table = table;
    }

    @Override
    protected int[] columns() {
        return new int[] {55, 10, titleSwitched ? switchedColumn() : 34818};
    }

    private int switchedColumn() {
        int sortId = BankuaiGGTable.getOrderById(table);
        Map<?, ?> mapping = BankuaiGGTable.getSortMapping(table);
        Object mapped = mapping == null ? null : mapping.get(sortId);
        return mapped instanceof Integer ? (Integer) mapped : sortId;
    }
}
