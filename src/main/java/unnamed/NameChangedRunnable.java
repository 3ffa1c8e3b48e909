package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** The user's name changed: the chart asks again, as what the user may see may have changed. */
public class NameChangedRunnable implements Runnable {

    private final CurveCtrl ctrl;

    public NameChangedRunnable(CurveCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.request();
    }
}
