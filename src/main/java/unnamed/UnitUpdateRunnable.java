package unnamed;

import com.evtanix.android.component.CurveCtrl;
import com.evtanix.android.component.CurveUnit;

/** Redraws a chart unit from its model on the main thread (CurveCtrl, once the filter of paid indicators changed). */
public class UnitUpdateRunnable implements Runnable {

    private final CurveCtrl ctrl;
    private final CurveUnit unit;

    public UnitUpdateRunnable(CurveCtrl ctrl, CurveUnit unit) {
        this.ctrl = ctrl;
        this.unit = unit;
    }

    @Override
    public void run() {
        unit.updateModel(unit.getEqModel());
    }
}
