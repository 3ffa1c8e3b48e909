package unnamed;

import android.view.View;

/**
 * The confirm button of the older trading lists (TodayWeituo, WeituoHistoryQuery): the list is
 * read, the page closes and the one under it shows (ClickMessage(1)).
 */
public class BackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        AppCore.executeAction(new ClickMessage(1));
    }
}
