package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** The user's session changed: the chart asks again under it. */
public class SidChangedRunnable implements Runnable {

    private final CurveCtrl ctrl;

    public SidChangedRunnable(CurveCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.request();
    }
}
