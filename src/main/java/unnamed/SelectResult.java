package unnamed;

/**
 * The stocks of a stock-pick list that the stock page pages through (SelectStockInCommonUseTable's
 * row): their codes and names and the chosen one, saved as the list struct (AppCore.setSelectResult).
 */
public class SelectResult extends TitleLabelListStruct {

    public void setPosition(int position) {
        setSelectedIndex(position);
    }
}
