package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The margin first page's request manager: DataRequestManager's holdings request, whose answer for
 * a credit account also carries the margin capital, kept beside the capital of ColumnKeyTable:
 * 36874 total assets, 36876 liabilities, 36877 net assets ("caption\nvalue"), 36878 the login flag,
 * 36879 the function list, 36885 the automatic application flag (each "caption\nvalue"), 2125 the
 * market value, 2147 the floating profit, 1000000 today's profit.
 */
public class DefaultDataRequestManager extends DataRequestManager {

    static final int[] MARGIN_KEYS = {36874, 36876, 36877, 36878, 36879, 36885, 2125, 2147, 1000000};

    @Override
    protected void readHoldings(StuffTableStruct table) {
        super.readHoldings(table);
        if (table instanceof QueryResponse) {
            for (int id : MARGIN_KEYS) {
                String value = ((QueryResponse) table).getCtrlContent(id);
                if (value != null) {
                    capital.put(id, value);
                }
            }
        }
    }
}
