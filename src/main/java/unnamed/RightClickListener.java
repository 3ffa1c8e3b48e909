package unnamed;

import android.view.View;

import com.evtanix.android.component.StockHeadline;

/** The right side of the stock page's older headline (StockHeadline): the next stock of the list (see LeftClickListener). */
public class RightClickListener implements View.OnClickListener {

    private final StockHeadline headline;

    public RightClickListener(StockHeadline headline) {
        this.headline = headline;
    }

    @Override
    public void onClick(View view) {
        LeftClickListener.step(headline, 1);
    }
}
