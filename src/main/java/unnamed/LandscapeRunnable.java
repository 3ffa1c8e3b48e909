package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** The chart's page turned: the control takes the stock list again and asks for the curve. */
public class LandscapeRunnable implements Runnable {

    private final CurveCtrl ctrl;

    public LandscapeRunnable(CurveCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.initLandscapeListStruct();
        ctrl.request();
    }
}
