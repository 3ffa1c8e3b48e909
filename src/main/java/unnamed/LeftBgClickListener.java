package unnamed;

import android.view.View;

import com.evtanix.plat.android.ui.component.AndroidStockBrief;

/** The left part of a stock's header: a tap on it is a tap on the header (it opens the stock). */
public class LeftBgClickListener implements View.OnClickListener {

    private final AndroidStockBrief brief;

    public LeftBgClickListener(AndroidStockBrief brief) {
        this.brief = brief;
    }

    @Override
    public void onClick(View v) {
        brief.onClick(v);
    }
}
