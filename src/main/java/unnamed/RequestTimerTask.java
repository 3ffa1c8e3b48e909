package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import com.evtanix.android.component.SelfcodeTableLandscape;

/**
 * Shortly after the landscape self-stock list shows: its tip shows once (until the tip's flag is
 * set, SelfcodeTableLandscape.tag) and closes after the tip's duration.
 */
public class RequestTimerTask extends TimerTask {

    private final SelfcodeTableLandscape landscape;

    public RequestTimerTask(SelfcodeTableLandscape landscape) {
        this.landscape = landscape;
    }

    @Override
    public void run() {
        if (AppCore.p(SelfcodeTableLandscape.tag) || SelfcodeTableLandscape.isBusy(landscape)) {
            return;
        }
        SelfcodeTableLandscape.setBusy(landscape, true);
        SelfcodeTableLandscape.getNoticeHandler(landscape).sendEmptyMessage(SelfcodeTableLandscape.SHOW_POP_UP_NOTICE);
        Timer timer = SelfcodeTableLandscape.getTimer(landscape);
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SelfcodeTableLandscape.getNoticeHandler(landscape)
                            .sendEmptyMessage(SelfcodeTableLandscape.DISMISS_POP_UP_NOTICE);
                }
            }, SelfcodeTableLandscape.getTipDuration(landscape));
        }
    }
}
