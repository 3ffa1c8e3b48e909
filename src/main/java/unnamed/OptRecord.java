package unnamed;

/** A row of the detail's operation list (CommonStocksOptRecordListView): a YkRecord. */
public class OptRecord extends YkRecord {
}
