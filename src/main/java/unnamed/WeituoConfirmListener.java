package unnamed;

import com.evtanix.android.component.TodayWeituo;

/** TodayWeituo's confirm button: see BackClickListener. */
public class WeituoConfirmListener extends BackClickListener {

    public WeituoConfirmListener(TodayWeituo page) {
    }
}
