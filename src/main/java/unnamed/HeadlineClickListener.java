package unnamed;

import android.view.View;

import com.evtanix.android.component.GuzhiHeadline;

/** A click on the headline opens the stock's simple time-share page (frame 2205) for its stock. */
public class HeadlineClickListener implements View.OnClickListener {

    private final GuzhiHeadline headline;

    public HeadlineClickListener(GuzhiHeadline headline) {
        this.headline = headline;
    }

    @Override
    public void onClick(View view) {
        StockInfo stock = GuzhiHeadline.getStockInfo(headline);
        if (stock == null || stock.stockCode == null || stock.stockCode.isEmpty()) {
            return;
        }
        FrameOperation open = new FrameOperation(1, 2205);
        open.setParam(new ParamPair(1, stock));
        AppCore.executeAction(open);
    }
}
