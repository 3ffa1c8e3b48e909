package unnamed;

import android.view.View;

import com.evtanix.android.component.WeituoHistoryQuery;

/** The search button of WeituoHistoryQuery: queries the typed dates when they make a valid range. */
public class HistoryQuerySearchListener implements View.OnClickListener {

    private final WeituoHistoryQuery page;

    public HistoryQuerySearchListener(WeituoHistoryQuery page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (WeituoHistoryQuery.isQueryDateValid(page)) {
            page.requestRefresh();
        }
    }
}
