package unnamed;

/** The deals of a stock (AndroidStockCJMX): one row a deal (time, price, volume), each shown as a label. */
public class TransactionDetailModel extends TableModel {

    /** Row's cells as one label text. */
    public EqModel getRowModel(int row) {
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < getColumnCount(); column++) {
            String cell = getText(column, row);
            if (cell != null) {
                text.append(text.length() > 0 ? "  " : "").append(cell);
            }
        }
        LabelModel label = new LabelModel();
        label.setText(text.toString());
        return label;
    }
}
