package unnamed;

/**
 * Refreshes what goes with a cursor when it moves: the pop-up's price (with its difference to the
 * previous K line) and the K line's highlighted column, for the K line that x points at.
 */
public class CursorRefreshListener {

    private final CursorView cursor;

    public CursorRefreshListener(CursorView cursor) {
        this.cursor = cursor;
    }

    public void onCursorMoved(float x, float y) {
        if (!(cursor.unit instanceof KlineUnit)) {
            return;
        }
        KlineUnit unit = (KlineUnit) cursor.unit;
        if (unit.getColumnView() != null) {
            unit.getColumnView().setColumn(x);
        }
        KlineDataSet dataSet = unit.getDataSet();
        if (cursor.tipView != null && dataSet != null && dataSet.getPrices().length > 0 && cursor.bounds.width() > 0) {
            double[] prices = dataSet.getPrices();
            int index = Math.round((x - cursor.bounds.left) * (prices.length - 1) / cursor.bounds.width());
            index = Math.max(0, Math.min(prices.length - 1, index));
            cursor.tipView.setValues(prices[index], prices[Math.max(0, index - 1)]);
        }
    }
}
