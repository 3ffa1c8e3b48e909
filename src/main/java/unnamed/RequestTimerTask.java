/*
 * A TimerTask that shows a tip once, on a chart control or on the landscape list, depending on
 * which constructor built it. run posts a show message to its owner's handler, then schedules a
 * second task on the owner's own timer to post the dismiss message.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import com.evtanix.android.component.CurveCtrl;
import com.evtanix.android.component.SelfcodeTableLandscape;

/**
 * Shortly after the landscape self-stock list shows: its tip shows once (until the tip's flag is
 * set, SelfcodeTableLandscape.tag) and closes after the tip's duration. The same for a chart
 * (CurveCtrl): its tip shows once (until "curve_por" is set) and closes after CHART_TIP_MILLIS.
 */
public class RequestTimerTask extends TimerTask {

    /**
     * The delay in ms between showing and dismissing the chart tip, so 3000 keeps it up for 3 s.
     */
    static final long CHART_TIP_MILLIS = 3000;

    private final SelfcodeTableLandscape landscape;
    private final CurveCtrl ctrl;

    public RequestTimerTask(SelfcodeTableLandscape landscape) {
        this.landscape = landscape;
        this.ctrl = null;
    }

    public RequestTimerTask(CurveCtrl ctrl) {
        this.landscape = null;
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        // A non-null ctrl selects the chart branch. The landscape constructor leaves ctrl null, so
        // those tasks fall through to the list branch below.
        if (ctrl != null) {
            if (AppCore.isFlagSet("curve_por") || CurveCtrl.getPopupFlag(ctrl)) {
                return;
            }
            // The flag is set before the show message is sent, so a repeat run returns early at
            // the check above for as long as the flag stays set.
            CurveCtrl.setPopupFlag(ctrl, true);
            CurveCtrl.getHandler(ctrl).sendEmptyMessage(CurveCtrl.SHOW_POP_UP_NOTICE);
            Timer timer = CurveCtrl.getTimer(ctrl);
            // With no timer on the control, the tip is shown but this task never dismisses it.
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CurveCtrl.getHandler(ctrl).sendEmptyMessage(CurveCtrl.DISMISS_POP_UP_NOTICE);
                    }
                }, CHART_TIP_MILLIS);
            }
            return;
        }
        if (AppCore.isFlagSet(SelfcodeTableLandscape.tag) || SelfcodeTableLandscape.isBusy(landscape)) {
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
