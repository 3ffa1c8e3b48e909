package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** The chart control came to the front: it asks for its stock's curve. */
public class ForegroundRunnable implements Runnable {

    private final CurveCtrl ctrl;

    public ForegroundRunnable(CurveCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.request();
    }
}
