package unnamed;

import com.evtanix.android.component.TodayWeituo;

/** TodayWeituo's message dialog (showDialog): see MessageDialogTask. */
public class WeituoDialogTask extends MessageDialogTask {

    public WeituoDialogTask(TodayWeituo page, String title, String message) {
        super(page, title, message);
    }
}
