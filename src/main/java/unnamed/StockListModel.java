package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of stocks as a table (TableModel: cells under column ids, code in 4), for the quote tables
 * and the scrolling marquee: where its page stands (pagePosition), the type of each column's
 * display (types; 4 an image), how long the marquee shows a stock and the market that it shows.
 */
public class StockListModel extends TableModel {

    public int pagePosition;
    protected int[] types;
    protected int interval = 3000;
    protected int marketId;
    protected final List<Object> observers = new ArrayList<>();

    public StockListModel() {
    }

    /** A model of the table owner. */
    public StockListModel(Object owner) {
        super(owner);
    }

    /** The views that show the model. */
    public void addObserver(Object observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public int getCount() {
        return getRowCount();
    }

    public String[][] getTexts() {
        return cells();
    }

    public int[][] getColors() {
        return cellColors();
    }

    public int[] getTypes() {
        return types;
    }

    /** How long the marquee shows one stock, in milliseconds. */
    public int getInterval() {
        return interval;
    }

    public int getMarketId() {
        return marketId;
    }
}
