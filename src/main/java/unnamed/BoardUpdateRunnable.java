package unnamed;

import com.evtanix.android.component.StockListBoardSimpleIndustry;

/** Shows the board's new answer (StockListBoardSimpleIndustry.refresh) on the UI thread. */
public class BoardUpdateRunnable implements Runnable {

    private final StockListBoardSimpleIndustry board;

    public BoardUpdateRunnable(StockListBoardSimpleIndustry board) {
        this.board = board;
    }

    @Override
    public void run() {
        StockListBoardSimpleIndustry.refresh(board);
    }
}
