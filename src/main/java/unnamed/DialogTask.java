package unnamed;

import com.evtanix.android.component.TodayDeal;

/** TodayDeal's message dialog (showDialog): see MessageDialogTask. */
public class DialogTask extends MessageDialogTask {

    public DialogTask(TodayDeal page, String title, String message) {
        super(page, title, message);
    }
}
