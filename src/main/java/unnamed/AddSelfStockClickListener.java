package unnamed;

import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.ui.component.AndroidStockBrief;

/** The add button of a stock's header: puts the stock on the watch list. */
public class AddSelfStockClickListener implements View.OnClickListener {

    private final AndroidStockBrief brief;

    public AddSelfStockClickListener(AndroidStockBrief brief) {
        this.brief = brief;
    }

    @Override
    public void onClick(View v) {
        StockBriefModel model = AndroidStockBrief.getModel(brief);
        if (model != null && model.getStockCode() != null) {
            MiddlewareProxy.addSelfStock(model.getStockCode(), null, model.getStockName());
        }
    }
}
