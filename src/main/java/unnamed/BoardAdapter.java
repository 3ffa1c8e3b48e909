package unnamed;

import com.evtanix.android.component.StockListBoardSimpleIndustry;

/** The answer that StockListBoardSimpleIndustry shows: an IndexDataModel of the board's rows. */
public class BoardAdapter extends IndexDataModel {

    public BoardAdapter(StockListBoardSimpleIndustry board) {
        super(board);
    }
}
