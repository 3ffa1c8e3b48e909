package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.GuzhiHeadline;
import com.evtanix.android.component.StockHeadline;

/**
 * The self-stock list changed: a headline shows its add button again when its stock is no longer
 * a self stock, and hides it while the stock is one (on the UI thread).
 */
public class SelfStockChangeTask implements Runnable {

    private final ImageView addButton;
    private final String stockCode;

    public SelfStockChangeTask(GuzhiHeadline headline, String stockCode, String marketId) {
        this.addButton = GuzhiHeadline.getAddButton(headline);
        this.stockCode = stockCode;
    }

    /** The stock page's older headline (StockHeadline); its stock's name goes with the code. */
    public SelfStockChangeTask(StockHeadline headline, String stockCode, String stockName) {
        this.addButton = StockHeadline.getAddButton(headline);
        this.stockCode = stockCode;
    }

    @Override
    public void run() {
        if (addButton != null && stockCode != null && !stockCode.isEmpty()) {
            addButton.setVisibility(AppCore.isSelfStock(stockCode) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
